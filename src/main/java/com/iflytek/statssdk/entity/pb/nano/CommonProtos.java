/*
 * Defines four nano protobuf message classes that serialize themselves field by field:
 * CommonRequest and CommonResponse embed repeated Entry key/value pairs, and CommonRequest also
 * embeds repeated MimePart data parts. Each class follows the same cycle: the constructor runs
 * clear() to set defaults, computeSerializedSize() and writeTo() walk the fields in the same order
 * with the same skip rules, and mergeFrom() reads tags until the input ends or an end-group tag
 * appears. The static parseFrom methods merge into a fresh instance, and emptyArray() hands out
 * one shared zero-length array per class for defaults.
 */
package com.iflytek.statssdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Nano protobuf messages shared by every log command: the common request header, the common
 * response, a key/value entry and a data part. The header fields the assist SDK's header also has
 * keep its numbers. Empty strings, bytes and arrays are not written.
 */
public interface CommonProtos {
    /**
     * Common request header, field 1 of every request message.
     */
    static final public class CommonRequest extends MessageNano {

        /**
         * Strings default to empty rather than null; writeTo and computeSerializedSize call equals
         * on each, so a field set to null must be given a value or "" before serializing.
         */
        public String appId;   // field index = 1
        public String df;   // field index = 2
        public String imei;   // field index = 3
        public String mac;   // field index = 4
        public String imsi;   // field index = 5
        public String osid;   // field index = 6
        public String ua;   // field index = 7
        public String version;   // field index = 8
        public String caller;   // field index = 9
        public String cpu;   // field index = 10
        public String androidId;   // field index = 11
        public String cellId;   // field index = 12
        public String ap;   // field index = 13
        public String uid;   // field index = 14
        /**
         * Repeated message field: each non-null element is written as its own length-delimited
         * entry with field number 15, in array order.
         */
        public Entry[] extras;   // field index = 15
        public String traceId;   // field index = 16
        /**
         * Like extras, this array has its null slots skipped on write, and parsing appends to
         * whatever is already there.
         */
        public MimePart[] mimes;   // field index = 17

        /**
         * Volatile so that a thread which sees it non-null in emptyArray() also sees the finished
         * array.
         */
        private static volatile CommonRequest[] _emptyArray;

        /**
         * Creates the shared zero-length array once, checking again inside the library's lock so
         * that two threads racing past the first check still build only one.
         */
        public static CommonRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CommonRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so a new instance starts with each field at its default and no cached size.
         */
        public CommonRequest() {
            clear();
        }

        /**
         * Resets the fields to defaults in place and returns this for chaining; the array fields
         * get the shared empty arrays from Entry and MimePart, so no allocation happens.
         */
        public CommonRequest clear() {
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
            uid = "";
            extras = Entry.emptyArray();
            traceId = "";
            mimes = MimePart.emptyArray();
            // -1 marks the serialized size as not yet computed, so the next size request through
            // the base class recomputes it instead of reusing a value from before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field number, skipping defaults. The skip checks must match
         * computeSerializedSize exactly, because when this message is nested its length prefix
         * comes from that size, and a mismatch corrupts the surrounding output.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.appId.equals("")) {
                output.writeString(1, this.appId);
            }
            if (!this.df.equals("")) {
                output.writeString(2, this.df);
            }
            if (!this.imei.equals("")) {
                output.writeString(3, this.imei);
            }
            if (!this.mac.equals("")) {
                output.writeString(4, this.mac);
            }
            if (!this.imsi.equals("")) {
                output.writeString(5, this.imsi);
            }
            if (!this.osid.equals("")) {
                output.writeString(6, this.osid);
            }
            if (!this.ua.equals("")) {
                output.writeString(7, this.ua);
            }
            if (!this.version.equals("")) {
                output.writeString(8, this.version);
            }
            if (!this.caller.equals("")) {
                output.writeString(9, this.caller);
            }
            if (!this.cpu.equals("")) {
                output.writeString(10, this.cpu);
            }
            if (!this.androidId.equals("")) {
                output.writeString(11, this.androidId);
            }
            if (!this.cellId.equals("")) {
                output.writeString(12, this.cellId);
            }
            if (!this.ap.equals("")) {
                output.writeString(13, this.ap);
            }
            if (!this.uid.equals("")) {
                output.writeString(14, this.uid);
            }
            // Null elements are skipped, so an array like {a, null, b} is sent as two entries and
            // parses back as a two-element array.
            if (this.extras != null && this.extras.length > 0) {
                for (int i = 0; i < this.extras.length; i++) {
                    Entry element = this.extras[i];
                    if (element != null) {
                        output.writeMessage(15, element);
                    }
                }
            }
            if (!this.traceId.equals("")) {
                output.writeString(16, this.traceId);
            }
            if (this.mimes != null && this.mimes.length > 0) {
                for (int i = 0; i < this.mimes.length; i++) {
                    MimePart element = this.mimes[i];
                    if (element != null) {
                        output.writeMessage(17, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Sums the encoded length of exactly the fields writeTo emits, tag bytes included; for
         * example, appId "ab" alone gives 1 tag byte + 1 length byte + 2 data bytes = 4.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.appId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.appId);
            }
            if (!this.df.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.df);
            }
            if (!this.imei.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.imei);
            }
            if (!this.mac.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.mac);
            }
            if (!this.imsi.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.imsi);
            }
            if (!this.osid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.osid);
            }
            if (!this.ua.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.ua);
            }
            if (!this.version.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.version);
            }
            if (!this.caller.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.caller);
            }
            if (!this.cpu.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.cpu);
            }
            if (!this.androidId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.androidId);
            }
            if (!this.cellId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.cellId);
            }
            if (!this.ap.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.ap);
            }
            if (!this.uid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.uid);
            }
            // Each element costs its own tag, length prefix and body, so null slots must be
            // skipped here just as in writeTo.
            if (this.extras != null && this.extras.length > 0) {
                for (int i = 0; i < this.extras.length; i++) {
                    Entry element = this.extras[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(15, element);
                    }
                }
            }
            if (!this.traceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(16, this.traceId);
            }
            if (this.mimes != null && this.mimes.length > 0) {
                for (int i = 0; i < this.mimes.length; i++) {
                    MimePart element = this.mimes[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(17, element);
                    }
                }
            }
            return size;
        }

        /**
         * Reads tag after tag and assigns by tag value, where a tag is the field number times 8
         * plus wire type 2 for length-delimited data; for example, 10 = 1*8+2 for appId and 130 =
         * 16*8+2 for traceId. A later value for the same string field overwrites the earlier one,
         * while repeated fields append.
         */
        @Override
        public CommonRequest mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the parse.
                    case 0:
                        return this;
                    case 10: {
                        this.appId = input.readString();
                        break;
                    }
                    case 18: {
                        this.df = input.readString();
                        break;
                    }
                    case 26: {
                        this.imei = input.readString();
                        break;
                    }
                    case 34: {
                        this.mac = input.readString();
                        break;
                    }
                    case 42: {
                        this.imsi = input.readString();
                        break;
                    }
                    case 50: {
                        this.osid = input.readString();
                        break;
                    }
                    case 58: {
                        this.ua = input.readString();
                        break;
                    }
                    case 66: {
                        this.version = input.readString();
                        break;
                    }
                    case 74: {
                        this.caller = input.readString();
                        break;
                    }
                    case 82: {
                        this.cpu = input.readString();
                        break;
                    }
                    case 90: {
                        this.androidId = input.readString();
                        break;
                    }
                    case 98: {
                        this.cellId = input.readString();
                        break;
                    }
                    case 106: {
                        this.ap = input.readString();
                        break;
                    }
                    case 114: {
                        this.uid = input.readString();
                        break;
                    }
                    case 122: {
                        // Counts how many consecutive entries with this same tag follow, starting
                        // with the one just read, and rewinds the input so they can be read one by
                        // one below.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 122);
                        // Merging appends: existing entries stay at the front of the new array.
                        int i = this.extras == null ? 0 : this.extras.length;
                        Entry[] newArray = new Entry[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.extras, 0, newArray, 0, i);
                        }
                        // Worked case: with 2 existing extras and 3 consecutive tag-122 entries,
                        // the array grows to 5; slots 2 and 3 are read here, each followed by
                        // readTag to consume the next identical tag, and slot 4 is read after the
                        // loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Entry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new Entry();
                        // Skipping readTag here leaves the tag after the run for the outer loop,
                        // so a different field that follows the run is dispatched normally.
                        input.readMessage(newArray[i]);
                        this.extras = newArray;
                        break;
                    }
                    case 130: {
                        this.traceId = input.readString();
                        break;
                    }
                    case 138: {
                        // Same run counting and appending as for extras, here for tag 138 =
                        // 17*8+2.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 138);
                        int i = this.mimes == null ? 0 : this.mimes.length;
                        MimePart[] newArray = new MimePart[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.mimes, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MimePart();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new MimePart();
                        input.readMessage(newArray[i]);
                        this.mimes = newArray;
                        break;
                    }
                    // Tags this message does not know are skipped and discarded, so input carrying
                    // extra field numbers still parses.
                    default: {
                        // parseUnknownField returns false on an end-group tag, which ends the
                        // parse of this message at that point.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance; malformed or truncated data raises
         * InvalidProtocolBufferNanoException instead of returning a partial message.
         */
        public static CommonRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonRequest(), data);
        }

        /**
         * Reads from the stream's current position until its end or an end-group tag.
         */
        public static CommonRequest parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new CommonRequest().mergeFrom(input);
        }
    }

    /**
     * Common response header, field 1 of every response message; retCode "000000" is success.
     */
    static final public class CommonResponse extends MessageNano {

        /**
         * An unset retCode stays "" after parsing, so a comparison against the success code treats
         * a missing code as failure.
         */
        public String retCode;   // field index = 1
        public String desc;   // field index = 2
        /**
         * Repeated field 3, parsed by appending in the same way as CommonRequest.extras.
         */
        public Entry[] extras;   // field index = 3

        private static volatile CommonResponse[] _emptyArray;

        /**
         * One zero-length array shared by all callers, built lazily under the library lock with a
         * second check.
         */
        public static CommonResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CommonResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CommonResponse() {
            clear();
        }

        /**
         * Same reset as CommonRequest.clear(): empty strings, the shared empty Entry array and an
         * invalidated size cache.
         */
        public CommonResponse clear() {
            retCode = "";
            desc = "";
            extras = Entry.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Fields 1 and 2 are omitted when empty, so a response carrying only a return code
            // costs just that field's bytes.
            if (!this.retCode.equals("")) {
                output.writeString(1, this.retCode);
            }
            if (!this.desc.equals("")) {
                output.writeString(2, this.desc);
            }
            if (this.extras != null && this.extras.length > 0) {
                for (int i = 0; i < this.extras.length; i++) {
                    Entry element = this.extras[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Must agree with writeTo field by field; for example, retCode "000000" alone is 1 tag + 1
         * length + 6 = 8 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.retCode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.retCode);
            }
            if (!this.desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.desc);
            }
            if (this.extras != null && this.extras.length > 0) {
                for (int i = 0; i < this.extras.length; i++) {
                    Entry element = this.extras[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public CommonResponse mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2; anything else is skipped.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.retCode = input.readString();
                        break;
                    }
                    case 18: {
                        this.desc = input.readString();
                        break;
                    }
                    case 26: {
                        // Counts the run of consecutive tag-26 entries, then grows extras by that
                        // many and fills the new slots in order.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.extras == null ? 0 : this.extras.length;
                        Entry[] newArray = new Entry[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.extras, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Entry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new Entry();
                        input.readMessage(newArray[i]);
                        this.extras = newArray;
                        break;
                    }
                    // Unknown fields are skipped; an end-group tag stops the parse.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Throws on malformed bytes; an empty array parses to a response with all defaults, since
         * the first readTag returns 0.
         */
        public static CommonResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonResponse(), data);
        }

        public static CommonResponse parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new CommonResponse().mergeFrom(input);
        }
    }

    /**
     * A key/value pair.
     */
    static final public class Entry extends MessageNano {

        /**
         * Both default to ""; an empty key or value reads back as "", so empty and absent cannot
         * be told apart.
         */
        public String key;   // field index = 1
        public String value;   // field index = 2

        private static volatile Entry[] _emptyArray;

        /**
         * CommonRequest.clear() and CommonResponse.clear() use this as the default for their
         * extras, so each freshly cleared message of those types points to this one instance.
         */
        public static Entry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Entry[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Entry() {
            clear();
        }

        public Entry clear() {
            key = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Key then value, each written only when non-empty; for example, key "k" with value ""
            // writes just field 1.
            if (!this.key.equals("")) {
                output.writeString(1, this.key);
            }
            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // An Entry with key "k" and value "v" measures 3 + 3 = 6 bytes; inside
            // CommonRequest.extras it costs 8, adding the one-byte tag 122 and a one-byte length.
            if (!this.key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            }
            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }
            return size;
        }

        @Override
        public Entry mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Within a nested message the reader is limited to the entry's length, so readTag
                // returns 0 at its end and control goes back to the outer message.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.key = input.readString();
                        break;
                    }
                    case 18: {
                        this.value = input.readString();
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Standalone parse of one entry's bytes, without the outer tag and length prefix.
         */
        public static Entry parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Entry(), data);
        }

        public static Entry parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Entry().mergeFrom(input);
        }
    }

    /**
     * A data part of a request, e.g. the JSON text of the logs.
     */
    static final public class MimePart extends MessageNano {

        public String contentType;   // field index = 1
        public String contentLength;   // field index = 2
        /**
         * Defaults to the library's shared empty byte array; any zero-length array counts as unset
         * because the checks compare contents, not identity.
         */
        public byte[] data;   // field index = 3

        private static volatile MimePart[] _emptyArray;

        public static MimePart[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MimePart[0];
                    }
                }
            }
            return _emptyArray;
        }

        public MimePart() {
            clear();
        }

        public MimePart clear() {
            contentType = "";
            contentLength = "";
            // Shared empty bytes, so clearing allocates nothing.
            data = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.contentType.equals("")) {
                output.writeString(1, this.contentType);
            }
            if (!this.contentLength.equals("")) {
                output.writeString(2, this.contentLength);
            }
            // Arrays.equals compares contents, so a new byte[0] is skipped just like the shared
            // default, while a one-byte array {0} is still written.
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.contentType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.contentType);
            }
            if (!this.contentLength.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.contentLength);
            }
            // Bytes cost tag + varint length + data; for example, 200 data bytes give 1 + 2 + 200
            // = 203.
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.data);
            }
            return size;
        }

        @Override
        public MimePart mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.contentType = input.readString();
                        break;
                    }
                    case 18: {
                        this.contentLength = input.readString();
                        break;
                    }
                    case 26: {
                        // A second field 3 replaces the earlier data rather than being
                        // concatenated to it.
                        this.data = input.readBytes();
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses one standalone part; the raw data bytes come back as sent, with no decoding based
         * on contentType.
         */
        public static MimePart parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MimePart(), data);
        }

        public static MimePart parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new MimePart().mergeFrom(input);
        }
    }
}
