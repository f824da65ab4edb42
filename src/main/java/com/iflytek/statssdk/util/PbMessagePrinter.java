/*
 * toJsonString is the entry point; toJson recurses through the value, choosing a JSON form by its
 * runtime type. Any failure during the walk makes the whole result "{}".
 */
package com.iflytek.statssdk.util;

import com.google.protobuf.nano.MessageNano;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prints a protobuf-nano message as JSON for the request log: one key per public field, nested
 * messages as objects, repeated fields as arrays, bytes as their length.
 */
public final class PbMessagePrinter {

    public static String toJsonString(MessageNano message) {
        try {
            return String.valueOf(toJson(message));
        } catch (Exception e) {
            return "{}";
        }
    }

    private static Object toJson(Object value) throws JSONException, IllegalAccessException {
        if (value instanceof MessageNano) {
            JSONObject object = new JSONObject();
            // getFields lists public fields only, inherited ones included; static ones are
            // constants, not message data, and are skipped.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    object.put(field.getName(), toJson(field.get(value)));
                }
            }
            return object;
        }
        // Checked before the general array case, so bytes print as a count, e.g. a 5-byte field
        // prints as 5.
        if (value instanceof byte[]) {
            return ((byte[]) value).length;
        }
        if (value != null && value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            // Array.get boxes primitive elements, so an int[] of 1 and 2 prints as [1,2].
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(toJson(Array.get(value, i)));
            }
            return array;
        }
        // JSONObject.NULL keeps the key present; put with plain null would drop it. So id 3 and an
        // unset string print as {"id":3,"name":null}.
        return value == null ? JSONObject.NULL : value;
    }
}
