/*
 * Defines three protobuf nano messages for an activation exchange. ActiveRequest carries a common
 * request header and a server time string. ActiveResponse returns a common response header, a
 * server time and a list of ParamConf items, and each ParamConf holds a type, a code and a list of
 * CommonProtos.Entry controls. Each message resets its fields in clear(), writes fields in
 * writeTo, and sizes itself in computeSerializedSize, and those last two must agree field for
 * field so that length prefixes match. mergeFrom reads tags until input ends, and repeated fields
 * are appended to rather than replaced when a message is merged more than once.
 */
package com.iflytek.statssdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ActiveProtos {
	static final public class ActiveRequest extends MessageNano {

        public CommonProtos.CommonRequest base;  // field index = 1
        public String serverTime;   // field index = 2

        /**
         * Shared zero-length array, created lazily and published through volatile so the
         * double-checked lock in emptyArray sees a fully built value.
         */
        private static volatile ActiveRequest [] _emptyArray;

        public static ActiveRequest [] emptyArray() {
            if (_emptyArray == null) {
                // Locks on the library-wide lazy-init lock; the second null check stops two
                // threads from each creating an array.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ActiveRequest [0];
                    }
                }
            }
            return _emptyArray;
        }

        public ActiveRequest () {
            // Building through clear() keeps the defaults in one place: base null, serverTime
            // empty.
            clear();
        }

        public ActiveRequest clear() {
            base = null;
            serverTime = "";
            // -1 marks the cached size as not yet computed, so the next size request recomputes it
            // after the reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // A null base and an empty serverTime are both left out of the output, so a field at
            // its default value costs no bytes.
            if (this.base != null) {
                output.writeMessage(1, this.base);
            }
            if (!this.serverTime.equals("")) {
                output.writeString(2, this.serverTime);
            }
            // Appends the base class's contribution after the declared fields.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each size term mirrors one write in writeTo; if one side changes without the other,
            // an enclosing length prefix no longer matches the bytes written.
            int size = super.computeSerializedSize();
            if (this.base != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.base);
            }
            if (!this.serverTime.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.serverTime);
            }
            return size;
        }

        @Override
        public ActiveRequest mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number shifted left three bits, plus the wire type. Here 10
                // is field 1 and 18 is field 2, both length-delimited (type 2). A tag of 0 means
                // input is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // Reuses an existing header, so a repeated field 1 merges into one object
                        // instead of replacing it.
                        if (this.base == null) {
                            this.base = new CommonProtos.CommonRequest();
                        }
                        input.readMessage(this.base);
                        break;
                    }
                    case 18: {
                        this.serverTime = input.readString();
                        break;
                    }
                    default: {
                        // Unknown fields are skipped; a false result means an end-group tag was
                        // read, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static ActiveRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Merges the whole array into a fresh instance; malformed bytes surface as
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new ActiveRequest(), data);
        }

        public static ActiveRequest parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads until a 0 tag, so the caller's stream must end, or be limited, where this
            // message ends.
            return new ActiveRequest().mergeFrom(input);
        }
    }
	
    
    static final public class ActiveResponse extends MessageNano {

        public CommonProtos.CommonResponse base;      // field index = 1
        public String serverTime;        // field index = 2
        public ParamConf[] config; // field index = 3

        private static volatile ActiveResponse [] _emptyArray;

        public static ActiveResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ActiveResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ActiveResponse () {
            clear();
        }

        public ActiveResponse clear() {
            base = null;
            serverTime = "";
            // Starts from the shared empty array rather than null, so the write and size loops see
            // length 0.
            config = ParamConf.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.base != null) {
                output.writeMessage(1, this.base);
            }
            if (!this.serverTime.equals("")) {
                output.writeString(2, this.serverTime);
            }
            // Null elements are skipped, so fewer entries than config.length may be written.
            if (this.config != null && this.config.length > 0) {
                for (int i = 0; i < this.config.length; i++) {
                	ParamConf entry = this.config[i];
                    if (entry != null) {
                        output.writeMessage(3, entry);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.base != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.base);
            }
            if (!this.serverTime.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.serverTime);
            }
            if (this.config != null && this.config.length > 0) {
                for (int i = 0; i < this.config.length; i++) {
                	ParamConf entry = this.config[i];
                    if (entry != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, entry);
                    }
                }
            }
            return size;
        }

        @Override
        public ActiveResponse mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        if (this.base == null) {
                            this.base = new CommonProtos.CommonResponse();
                        }
                        input.readMessage(this.base);
                        break;
                    }
                    case 18: {
                        this.serverTime = input.readString();
                        break;
                    }
                    case 26: {
                        // Counts how many consecutive field-3 records follow, starting with the
                        // current one, and leaves the input positioned at that first record.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // Existing entries are kept and new ones appended. With 2 stored and 3
                        // incoming, newArray has 5 slots and reading starts at index 2.
                        int i = this.config == null ? 0 : this.config.length;
                        ParamConf[] newArray = new ParamConf[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.config, 0, newArray, 0, i);
                        }
                        // Every entry but the last is followed by a readTag, which consumes the
                        // next tag 26 that was already counted. In the example, indices 2 and 3
                        // are filled here.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ParamConf();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new ParamConf();
                        // Index 4 in the example; the tag after it is left for the outer loop to
                        // read.
                        input.readMessage(newArray[i]);
                        this.config = newArray;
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

        public static ActiveResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ActiveResponse(), data);
        }

        public static ActiveResponse parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new ActiveResponse().mergeFrom(input);
        }
    }
    
    
    /**
     * A configuration item: type and code strings plus a list of control entries.
     */
    static final public class ParamConf extends MessageNano {

        public String type;    // field index = 1
        public String code;    // field index = 2
        public CommonProtos.Entry[] ctrls; // field index = 3

        private static volatile ParamConf [] _emptyArray;

        public static ParamConf [] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ParamConf [0];
                    }
                }
            }
            return _emptyArray;
        }

        public ParamConf() {
            clear();
        }

        public ParamConf clear() {
            type = "";
            code = "";
            // Shares the empty Entry array so that clear() allocates nothing for ctrls.
            ctrls = CommonProtos.Entry.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Unlike the other messages here, type and code are written even when empty, so they
            // always cost at least a tag and a zero length byte each.
            output.writeString(1, this.type);
            output.writeString(2, this.code);
            if (this.ctrls != null && this.ctrls.length > 0) {
                for (int i = 0; i < this.ctrls.length; i++) {
                    CommonProtos.Entry entry = this.ctrls[i];
                    if (entry != null) {
                        output.writeMessage(3, entry);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Counted without an emptiness check, mirroring the unconditional writes.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.code);
            if (this.ctrls != null && this.ctrls.length > 0) {
                for (int i = 0; i < this.ctrls.length; i++) {
                    CommonProtos.Entry entry = this.ctrls[i];
                    if (entry != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, entry);
                    }
                }
            }
            return size;
        }

        @Override
        public ParamConf mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.type = input.readString();
                        break;
                    }
                    case 18: {
                        this.code = input.readString();
                        break;
                    }
                    case 26: {
                        // Same append scheme as ActiveResponse.config, applied to ctrls.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.ctrls == null ? 0 : this.ctrls.length;
                        CommonProtos.Entry[] newArray = new CommonProtos.Entry[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.ctrls, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new CommonProtos.Entry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new CommonProtos.Entry();
                        // Final entry; the following tag stays unread for the outer switch.
                        input.readMessage(newArray[i]);
                        this.ctrls = newArray;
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

        public static ParamConf parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParamConf(), data);
        }

        public static ParamConf parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads to a 0 tag or an end-group tag, so the input must be bounded to this message.
            return new ParamConf().mergeFrom(input);
        }
    }

}
