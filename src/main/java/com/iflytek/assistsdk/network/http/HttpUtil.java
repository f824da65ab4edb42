/*
 * Reads an InputStream to its end into a byte array, 1024 bytes at a time, then closes both
 * streams. An empty stream gives an empty array.
 */
package com.iflytek.assistsdk.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpUtil
{
    public static byte[] getByteFromStream(InputStream input)
            throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] byBuffer = new byte[1024];
        int readLength = -1;
        do
        {
            readLength = input.read(byBuffer);
            if (readLength == -1)
            {
                break;
            }
            output.write(byBuffer, 0, readLength);
        } while (true);
        output.close();
        input.close();
        return output.toByteArray();
    }
}
