/*
 * Converts gRPC messages to and from JSON with one shared Gson. Plain types travel as bare UTF-8
 * JSON. Types that extend BinaryMessage are framed as a 4-byte big-endian JSON length, then the
 * JSON bytes, then the raw payload running to the end of the stream, so stream and parse must use
 * the same class.
 */
package com.iflytek.fanyi.api.marshal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.iflytek.fanyi.a.protocol.BinaryMessage;
import com.iflytek.fanyi.a.log.LogFacade;

import io.grpc.MethodDescriptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

public class JsonMarshaller<T> implements MethodDescriptor.Marshaller<T> {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson gson =
            new GsonBuilder().create();

    private Class<T> messageClass;
    private boolean isMixed;

    public JsonMarshaller(Class<T> messageClass) {
        this.messageClass = messageClass;
        // Decided once per marshaller from the class, so any subclass of BinaryMessage always uses
        // the framed form.
        this.isMixed = BinaryMessage.class.isAssignableFrom(messageClass);
    }

    @Override
    public InputStream stream(T t) {
        byte[] json = gson.toJson(t, this.messageClass).getBytes(UTF8);
        // 文本+二进制数据模式
        if (this.isMixed) {
            Buffer buffer = new Buffer();
            byte[] payload = ((BinaryMessage) t).payload;

            // For example, 2 bytes of JSON and a 3-byte payload give 4 + 2 + 3 = 9 bytes; a null
            // payload writes nothing after the JSON.
            buffer.writeInt(json.length);
            buffer.write(json);
            if (payload != null) {
                buffer.write(payload);
            }
            LogFacade.info("MixMarshaller", "length = " + buffer.size());
            return buffer.inputStream();
        }

        return new ByteArrayInputStream(json);
    }

    @Override
    public T parse(InputStream inputStream) {
        try {
            // 文本+二进制数据模式
            if (this.isMixed) {
                BufferedSource buffer = Okio.buffer(Okio.source(inputStream));
                String json = buffer.readUtf8(buffer.readInt());
                T message = gson.fromJson(json, this.messageClass);
                ((BinaryMessage)message).payload = buffer.readByteArray();
                return message;
            }

            String json = Okio.buffer(Okio.source(inputStream)).readUtf8();
            return gson.fromJson(json, this.messageClass);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
