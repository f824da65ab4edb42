/*
 * Defines four protobuf-nano message types for a config fetch exchange. A request carries a base
 * header and a Param holding type and childType, and a response carries a base header, uid, caller
 * and a repeated list of Config records. Each class keeps its data in public fields, which clear()
 * resets to empty strings, null messages or a shared empty array. Serializing calls
 * computeSerializedSize and then writeTo, which test the same conditions in the same field order.
 * Parsing runs mergeFrom, which reads tags until end of input and hands nested messages to the
 * child's own mergeFrom through readMessage.
 */
package com.iflytek.assistsdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The interface only groups the message classes; nested classes of an interface are implicitly
 * public and static, so callers write GetConfigProtos.Config and so on.
 */
public interface GetConfigProtos {

    /**
     * Holds eight string fields numbered 1 to 8 on the wire, where an empty string means the field
     * is absent and is neither sized nor written.
     */
    final class Config extends MessageNano {
        /**
         * Volatile, so the instance built under the lock in emptyArray is fully visible to threads
         * that read it without locking.
         */
        private static volatile Config[] _emptyArray;
        public String childType;
        public String content;
        public String desc;
        public String key;
        public String type;
        public String url;
        public String value;
        public String version;

        /**
         * Calling clear here leaves no string field null, which computeSerializedSize and writeTo
         * need because they call equals on every field.
         */
        public Config() {
            clear();
        }

        /**
         * Double-checked lazy creation: the second null test under the shared library lock stops
         * two racing threads from each building an array. Every caller gets the same zero-length
         * instance, which is harmless to share because it holds nothing.
         */
        public static Config[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Config[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Reads fields until the stream reports tag 0, or until an unknown tag that
         * parseUnknownField refuses, and returns the new message.
         */
        public static Config parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new Config().mergeFrom(codedInputByteBufferNano);
        }

        /**
         * The library wraps the array in a reader and merges into a fresh instance, so malformed
         * bytes surface as InvalidProtocolBufferNanoException instead of a partly filled result.
         */
        public static Config parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return (Config) MessageNano.mergeFrom(new Config(), bytes);
        }

        /**
         * Setting cachedSize to -1 marks the serialized size as unknown, so the next size request
         * recomputes it after the reset instead of returning a stale count. Returns this for
         * chaining.
         */
        public Config clear() {
            this.type = "";
            this.childType = "";
            this.key = "";
            this.value = "";
            this.url = "";
            this.version = "";
            this.desc = "";
            this.content = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            // Each computeStringSize term counts the tag byte, the length prefix and the UTF-8
            // bytes; for example type "ab" adds 1 + 1 + 2 = 4 bytes, while an empty type adds
            // nothing because writeTo skips it too.
            if (!this.type.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.type);
            }
            if (!this.childType.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.childType);
            }
            if (!this.key.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(3, this.key);
            }
            if (!this.value.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(4, this.value);
            }
            if (!this.url.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(5, this.url);
            }
            if (!this.version.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(6, this.version);
            }
            if (!this.desc.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(7, this.desc);
            }
            // The last field is folded into the return, so a Config whose eight fields are all
            // empty sizes to zero bytes.
            return !this.content.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(8, this.content) : computeSerializedSize;
        }

        @Override
        public Config mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                // readTag yields 0 once the input is exhausted, which is the normal way out of
                // this loop.
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Each tag is the field number shifted left by three, combined with wire type 2
                // (length-delimited): 10 is 1<<3|2 for type and 66 is 8<<3|2 for content. A field
                // that appears twice in the input keeps its last value.
                switch (readTag) {
                    case 10:
                        this.type = codedInputByteBufferNano.readString();
                        break;
                    case 18:
                        this.childType = codedInputByteBufferNano.readString();
                        break;
                    case 26:
                        this.key = codedInputByteBufferNano.readString();
                        break;
                    case 34:
                        this.value = codedInputByteBufferNano.readString();
                        break;
                    case 42:
                        this.url = codedInputByteBufferNano.readString();
                        break;
                    case 50:
                        this.version = codedInputByteBufferNano.readString();
                        break;
                    case 58:
                        this.desc = codedInputByteBufferNano.readString();
                        break;
                    case 66:
                        this.content = codedInputByteBufferNano.readString();
                        break;
                    default:
                        // parseUnknownField skips an unrecognised field's data and returns true so
                        // the loop continues. A false return, such as for an end-group tag, ends
                        // parsing and returns the fields read so far.
                        if (WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // Field order and emptiness tests must stay in step with computeSerializedSize. When a
            // Config is nested in a response, its length prefix comes from that computed size, and
            // a mismatch would corrupt the framing.
            if (!this.type.equals("")) {
                codedOutputByteBufferNano.writeString(1, this.type);
            }
            if (!this.childType.equals("")) {
                codedOutputByteBufferNano.writeString(2, this.childType);
            }
            if (!this.key.equals("")) {
                codedOutputByteBufferNano.writeString(3, this.key);
            }
            if (!this.value.equals("")) {
                codedOutputByteBufferNano.writeString(4, this.value);
            }
            if (!this.url.equals("")) {
                codedOutputByteBufferNano.writeString(5, this.url);
            }
            if (!this.version.equals("")) {
                codedOutputByteBufferNano.writeString(6, this.version);
            }
            if (!this.desc.equals("")) {
                codedOutputByteBufferNano.writeString(7, this.desc);
            }
            if (!this.content.equals("")) {
                codedOutputByteBufferNano.writeString(8, this.content);
            }
            super.writeTo(codedOutputByteBufferNano);
        }
    }

    /**
     * Two nested messages, base as field 1 and param as field 2; null means the field is absent.
     */
    final class GetConfigRequest extends MessageNano {
        private static volatile GetConfigRequest[] _emptyArray;
        public CommonProtos.CommonRequest base;
        public Param param;

        public GetConfigRequest() {
            clear();
        }

        public static GetConfigRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetConfigRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static GetConfigRequest parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new GetConfigRequest().mergeFrom(codedInputByteBufferNano);
        }

        public static GetConfigRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return (GetConfigRequest) MessageNano.mergeFrom(new GetConfigRequest(), bytes);
        }

        /**
         * Drops references instead of clearing the nested objects, so instances that other code
         * still holds are left unchanged.
         */
        public GetConfigRequest clear() {
            this.base = null;
            this.param = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            // computeMessageSize counts the tag, the nested length varint and the nested body, and
            // it caches the child's size on the way. writeMessage later reads that cached size,
            // which is why sizing must run before writing.
            if (this.base != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, this.base);
            }
            return this.param != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(2, this.param) : computeSerializedSize;
        }

        @Override
        public GetConfigRequest mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tag 10 is field 1 (base) and tag 18 is field 2 (param); anything else goes to
                // the unknown-field path.
                if (readTag != 10) {
                    if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // An existing param is merged into rather than replaced, so a second
                        // field-2 entry in the input adds to the first, with later strings
                        // overwriting earlier ones.
                        if (this.param == null) {
                            this.param = new Param();
                        }
                        codedInputByteBufferNano.readMessage(this.param);
                    }
                } else {
                    if (this.base == null) {
                        this.base = new CommonProtos.CommonRequest();
                    }
                    codedInputByteBufferNano.readMessage(this.base);
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            if (this.base != null) {
                codedOutputByteBufferNano.writeMessage(1, this.base);
            }
            if (this.param != null) {
                codedOutputByteBufferNano.writeMessage(2, this.param);
            }
            super.writeTo(codedOutputByteBufferNano);
        }
    }

    /**
     * Response carrying base as field 1, uid as 2, caller as 3 and any number of Config entries as
     * repeated field 4.
     */
    final class GetConfigResponse extends MessageNano {
        private static volatile GetConfigResponse[] _emptyArray;
        public CommonProtos.CommonResponse base;
        public String caller;
        /**
         * Set to the shared empty array by clear, but the size and write paths still tolerate a
         * null array or null entries by skipping them.
         */
        public Config[] config;
        public String uid;

        public GetConfigResponse() {
            clear();
        }

        public static GetConfigResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetConfigResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static GetConfigResponse parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new GetConfigResponse().mergeFrom(codedInputByteBufferNano);
        }

        public static GetConfigResponse parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return (GetConfigResponse) MessageNano.mergeFrom(new GetConfigResponse(), bytes);
        }

        public GetConfigResponse clear() {
            this.base = null;
            this.uid = "";
            this.caller = "";
            // mergeFrom always builds a new array instead of writing into this one, so sharing the
            // single empty instance between messages is harmless.
            this.config = Config.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            if (this.base != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, this.base);
            }
            if (!this.uid.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, this.uid);
            }
            if (!this.caller.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(3, this.caller);
            }
            // Each non-null entry adds its own tag, length and body, so three configs produce
            // three separate field-4 records rather than one packed block.
            if (this.config != null && this.config.length > 0) {
                for (Config config : this.config) {
                    if (config != null) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(4, config);
                    }
                }
            }
            return computeSerializedSize;
        }

        @Override
        public GetConfigResponse mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Dispatch table: 10 is base, 18 is uid, 26 is caller and 34 is a config entry.
                if (readTag != 10) {
                    if (readTag != 18) {
                        if (readTag != 26) {
                            if (readTag != 34) {
                                if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                                    return this;
                                }
                            } else {
                                // Appends the run of consecutive config entries to the existing array
                                readTag = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 34);
                                // Starting at the old length places new entries after any read
                                // earlier, so non-adjacent runs of field 4 add up instead of
                                // overwriting one another.
                                int length = this.config == null ? 0 : this.config.length;
                                Config[] configArr = new Config[(length + readTag)];
                                if (length != 0) {
                                    System.arraycopy(this.config, 0, configArr, 0, length);
                                }
                                // Every entry but the last is read and followed by readTag, which
                                // consumes the next field-4 tag counted above. For example, with 2
                                // existing entries and a run of 3, the array holds 5, the loop
                                // fills indexes 2 and 3, and the final read fills 4.
                                while (length < configArr.length - 1) {
                                    configArr[length] = new Config();
                                    codedInputByteBufferNano.readMessage(configArr[length]);
                                    codedInputByteBufferNano.readTag();
                                    length++;
                                }
                                configArr[length] = new Config();
                                // The last entry is read without consuming a tag afterwards, so
                                // the outer loop's readTag sees whatever field follows the run.
                                codedInputByteBufferNano.readMessage(configArr[length]);
                                // The field is replaced only after all reads succeed, so an
                                // exception partway through leaves the previous array in place.
                                this.config = configArr;
                            }
                        } else {
                            this.caller = codedInputByteBufferNano.readString();
                        }
                    } else {
                        this.uid = codedInputByteBufferNano.readString();
                    }
                } else {
                    // As in the request, an existing base is merged into rather than replaced.
                    if (this.base == null) {
                        this.base = new CommonProtos.CommonResponse();
                    }
                    codedInputByteBufferNano.readMessage(this.base);
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            if (this.base != null) {
                codedOutputByteBufferNano.writeMessage(1, this.base);
            }
            if (!this.uid.equals("")) {
                codedOutputByteBufferNano.writeString(2, this.uid);
            }
            if (!this.caller.equals("")) {
                codedOutputByteBufferNano.writeString(3, this.caller);
            }
            // Entries are written in array order as separate field-4 records, which is the order
            // mergeFrom appends them back in.
            if (this.config != null && this.config.length > 0) {
                for (Config config : this.config) {
                    if (config != null) {
                        codedOutputByteBufferNano.writeMessage(4, config);
                    }
                }
            }
            super.writeTo(codedOutputByteBufferNano);
        }
    }

    /**
     * Two strings, type as field 1 and childType as field 2; empty means absent.
     */
    final class Param extends MessageNano {
        private static volatile Param[] _emptyArray;
        public String childType;
        public String type;

        public Param() {
            clear();
        }

        public static Param[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Param[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Param parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new Param().mergeFrom(codedInputByteBufferNano);
        }

        public static Param parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return (Param) MessageNano.mergeFrom(new Param(), bytes);
        }

        public Param clear() {
            this.type = "";
            this.childType = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            if (!this.type.equals("")) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(1, this.type);
            }
            // For example, an empty type and a childType of "x" size to 0 + (1 tag + 1 length + 1
            // byte) = 3.
            return !this.childType.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(2, this.childType) : computeSerializedSize;
        }

        @Override
        public Param mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tag 10 sets type and tag 18 sets childType; a repeated tag overwrites the
                // earlier value.
                if (readTag != 10) {
                    if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        this.childType = codedInputByteBufferNano.readString();
                    }
                } else {
                    this.type = codedInputByteBufferNano.readString();
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // Mirrors computeSerializedSize field for field, since a Param nested in a request is
            // framed with the size computed there.
            if (!this.type.equals("")) {
                codedOutputByteBufferNano.writeString(1, this.type);
            }
            if (!this.childType.equals("")) {
                codedOutputByteBufferNano.writeString(2, this.childType);
            }
            super.writeTo(codedOutputByteBufferNano);
        }
    }
}
