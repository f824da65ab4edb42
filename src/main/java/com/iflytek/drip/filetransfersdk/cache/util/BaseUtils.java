/*
 * Static helpers for string, collection and reflection checks. The class is final with a private
 * constructor, so it is only used through its static methods. Both field lookups walk from the
 * given class up through each superclass until getSuperclass returns null.
 */
package com.iflytek.drip.filetransfersdk.cache.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public final class BaseUtils {
    private BaseUtils() {
    }

    // 首字母大写
    public static String capitalize(String str) {
        // Null stays null and an empty string becomes "". Otherwise only the first char is
        // upper-cased with Locale.US, so "abc" gives "Abc".
        return !TextUtils.isEmpty(str) ? str.substring(0, 1).toUpperCase(Locale.US) + str.substring(1) : null == str ? null : "";
    }

    // 集合中是否包含另一个字符串, 忽略大小写
    public static boolean containsIgnoreCases(Collection<String> strSet, String key) {
        if (null == strSet) return false;
        // A null key is matched exactly, since equalsIgnoreCase cannot be called on null.
        if (null == key) return strSet.contains(null);
        for (String str : strSet)
            if (key.equalsIgnoreCase(str)) return true;
        return false;
    }

    // 获取类及其所有父类中的字段
    public static List<Field> getAllFields(Class<?> clazz) {
        // Subclass fields come first in the list, followed by each ancestor's fields, ending with
        // Object's. Private and static fields are included, and clazz must not be null.
        List<Field> fields = new ArrayList<>();
        do {
            Field[] fieldArr = clazz.getDeclaredFields();
            for (Field field : fieldArr)
                fields.add(field);
            clazz = clazz.getSuperclass();
        } while (clazz != null);
        return fields;
    }

    // 获取类及其父类中的字段
    public static Field getField(Class<?> clazz, String fieldName) {
        Field field;
        do {
            try {
                field = clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                field = null;
            }
            // The nearest class wins, so a subclass field hides a same-named superclass field.
            // Null means no class in the chain declares it.
            if (field != null) return field;
            clazz = clazz.getSuperclass();
        } while (clazz != null);
        return null;
    }

    // 集合是否为空
    public static <T> boolean isNullOrEmpty(Collection<T> list) {
        return null == list ? true : list.isEmpty();
    }

    // 数组是否为空
    public static <T> boolean isNullOrEmpty(T[] list) {
        return null == list ? true : list.length == 0;
    }

}
