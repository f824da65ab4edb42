/*
 * Nano protobuf messages for the common request and response headers, plus the key/value Entry
 * that both of them repeat in extras. Each message resets to defaults in clear. It computes its
 * wire size and writes itself while skipping every empty string and null entry. It parses in
 * mergeFrom by dispatching on wire tags until the end of input. computeSerializedSize and writeTo
 * must skip exactly the same fields. Entry supplies the shared empty array and the readRepeated
 * helper that both extras fields use.
 */
package com.iflytek.assistsdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * 通用请求/响应头
 * message CommonRequest
 * {
 *     optional string appId = 1;
 *     optional string df = 2;          //渠道号
 *     optional string imei = 3;
 *     optional string mac = 4;
 *     optional string imsi = 5;
 *     optional string osid = 6;
 *     optional string ua = 7;
 *     optional string version = 8;
 *     optional string caller = 9;      //电话号码
 *     optional string cpu = 10;
 *     optional string androidId = 11;
 *     optional string cellId = 12;
 *     optional string ap = 13;
 *     optional string uuid = 14;
 *     repeated Entry extras = 15;
 * }
 *
 * message CommonResponse
 * {
 *     optional string retCode = 1;     //"000000" 表示成功
 *     optional string desc = 2;
 *     repeated Entry extras = 3;
 * }
 *
 * message Entry
 * {
 *     optional string key = 1;
 *     optional string value = 2;
 * }
 */
public interface CommonProtos {

    /**
     * The fourteen string fields take field numbers 1 to 14 in the order strings() returns them,
     * and extras is field 15.
     */
    final class CommonRequest extends MessageNano
    {
        public String appId;
        public String df;
        public String imei;
        public String mac;
        public String imsi;
        public String osid;
        public String ua;
        public String version;
        public String caller;
        public String cpu;
        public String androidId;
        public String cellId;
        public String ap;
        public String uuid;
        /**
         * Not null after clear, and mergeFrom appends to it rather than replacing it.
         */
        public Entry[] extras;

        public CommonRequest()
        {
            // Starting from clear leaves no field null, which matters because size and write call
            // equals on every string.
            clear();
        }

        public CommonRequest clear()
        {
            appId = "";
            df = "";
            imei = "";
            mac = "";
            imsi = "";
            osid = "";
            ua = "";
            version = "";
            caller = "";
            cpu = "";
            androidId = "";
            cellId = "";
            ap = "";
            uuid = "";
            // A shared zero-length array, so clearing allocates nothing for extras.
            extras = Entry.emptyArray();
            // -1 marks the cached size as stale, so the next size query recomputes it.
            cachedSize = -1;
            return this;
        }

        /**
         * Position i holds field number i + 1, so this order must match the schema; moving an
         * entry changes the number it is written under. The array is a snapshot, so call it again
         * after assigning fields.
         */
        private String[] strings()
        {
            return new String[] {appId, df, imei, mac, imsi, osid, ua, version, caller, cpu,
                    androidId, cellId, ap, uuid};
        }

        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            String[] values = strings();
            for (int i = 0; i < values.length; i++)
            {
                // Fields must be non-null because equals is called on each. Empty strings are the
                // default and are omitted, so "" and a field never set look the same on the wire.
                if (!values[i].equals(""))
                {
                    // For example, appId at index 0 is sized as field 1.
                    size += CodedOutputByteBufferNano.computeStringSize(i + 1, values[i]);
                }
            }
            if (extras != null)
            {
                for (Entry e : extras)
                {
                    if (e != null)
                    {
                        // Each non-null entry counts as its own length-delimited field 15, and
                        // null slots are skipped here and in writeTo alike.
                        size += CodedOutputByteBufferNano.computeMessageSize(15, e);
                    }
                }
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException
        {
            String[] values = strings();
            for (int i = 0; i < values.length; i++)
            {
                if (!values[i].equals(""))
                {
                    output.writeString(i + 1, values[i]);
                }
            }
            if (extras != null)
            {
                for (Entry e : extras)
                {
                    if (e != null)
                    {
                        output.writeMessage(15, e);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public CommonRequest mergeFrom(CodedInputByteBufferNano input) throws IOException
        {
            // Loops until readTag returns 0 at the end of input. Strings overwrite the current
            // values, so merging into a filled message replaces them field by field.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A tag is the field number times 8 plus wire type 2 (length-delimited):
                    // appId, field 1, is 1*8+2 = 10, and uuid, field 14, is 14*8+2 = 114.
                    case 10: appId = input.readString(); break;
                    case 18: df = input.readString(); break;
                    case 26: imei = input.readString(); break;
                    case 34: mac = input.readString(); break;
                    case 42: imsi = input.readString(); break;
                    case 50: osid = input.readString(); break;
                    case 58: ua = input.readString(); break;
                    case 66: version = input.readString(); break;
                    case 74: caller = input.readString(); break;
                    case 82: cpu = input.readString(); break;
                    case 90: androidId = input.readString(); break;
                    case 98: cellId = input.readString(); break;
                    case 106: ap = input.readString(); break;
                    case 114: uuid = input.readString(); break;
                    case 122:
                        // Field 15 gives tag 15*8+2 = 122. readRepeated consumes the whole run of
                        // consecutive 122 tags and appends them to the existing array.
                        extras = Entry.readRepeated(input, extras, 122);
                        break;
                    default: {
                        // Unrecognised tags are skipped. parseUnknownField returns false on an
                        // end-group tag, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same scheme as the request: retCode is field 1, desc is field 2, and extras is field 3.
     */
    final class CommonResponse extends MessageNano
    {
        public String retCode;
        public String desc;
        public Entry[] extras;

        public CommonResponse()
        {
            clear();
        }

        public CommonResponse clear()
        {
            retCode = "";
            desc = "";
            extras = Entry.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Empty strings are left off the wire, matching writeTo below.
            if (!retCode.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(1, retCode);
            }
            if (!desc.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, desc);
            }
            if (extras != null)
            {
                for (Entry e : extras)
                {
                    if (e != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, e);
                    }
                }
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException
        {
            if (!retCode.equals(""))
            {
                output.writeString(1, retCode);
            }
            if (!desc.equals(""))
            {
                output.writeString(2, desc);
            }
            if (extras != null)
            {
                for (Entry e : extras)
                {
                    if (e != null)
                    {
                        output.writeMessage(3, e);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public CommonResponse mergeFrom(CodedInputByteBufferNano input) throws IOException
        {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: retCode = input.readString(); break;
                    case 18: desc = input.readString(); break;
                    // Field 3, length-delimited, gives 3*8+2 = 26; the same tag is passed to
                    // readRepeated so it counts the right run.
                    case 26:
                        extras = Entry.readRepeated(input, extras, 26);
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }

    final class Entry extends MessageNano
    {
        /**
         * Created once and shared by every caller; volatile lets the double-checked lock in
         * emptyArray publish it correctly.
         */
        private static volatile Entry[] _emptyArray;

        public static Entry[] emptyArray()
        {
            if (_emptyArray == null)
            {
                // The second null check inside the lock keeps two threads from each creating an
                // array.
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new Entry[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String key;
        public String value;

        public Entry()
        {
            clear();
        }

        public Entry clear()
        {
            key = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        /** Appends the run of repeated entries that starts at the current tag to the given array. */
        static Entry[] readRepeated(CodedInputByteBufferNano input, Entry[] old, int tag)
                throws IOException
        {
            // Counts how often this tag repeats back to back from the current position, including
            // the tag just read, then rewinds, so the count is at least 1.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, tag);
            // Existing entries are kept and new ones go after them: an old length of 2 plus a run
            // of 3 gives an array of 5, with i starting at 2.
            int i = old == null ? 0 : old.length;
            Entry[] newArray = new Entry[i + arrayLength];
            if (i != 0)
            {
                System.arraycopy(old, 0, newArray, 0, i);
            }
            // Each entry except the last is followed by reading its next tag, which the count
            // above shows is the same repeated tag.
            for (; i < newArray.length - 1; i++)
            {
                newArray[i] = new Entry();
                input.readMessage(newArray[i]);
                input.readTag();
            }
            // The last entry is read without consuming the following tag, which leaves it for the
            // readTag in the caller's mergeFrom.
            newArray[i] = new Entry();
            input.readMessage(newArray[i]);
            return newArray;
        }

        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Key and value are fields 1 and 2, and empty ones are omitted on the wire.
            if (!key.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(1, key);
            }
            if (!value.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, value);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException
        {
            if (!key.equals(""))
            {
                output.writeString(1, key);
            }
            if (!value.equals(""))
            {
                output.writeString(2, value);
            }
            super.writeTo(output);
        }

        @Override
        public Entry mergeFrom(CodedInputByteBufferNano input) throws IOException
        {
            // Reads until tag 0, which marks the end of this entry's length-delimited bytes.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: key = input.readString(); break;
                    case 18: value = input.readString(); break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
}
