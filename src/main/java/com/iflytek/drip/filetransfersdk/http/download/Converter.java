package com.iflytek.drip.filetransfersdk.http.download;

/**
 * Turns an object into its stored form and back.
 */
public interface Converter<From, To> {

    To serialize(From from);

    From deserialize(To to);
}
