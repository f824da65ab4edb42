/*
 * Defines protobuf nano messages for an anonymous login exchange. AnonLoginRequest sends a common
 * request header and an installdf string. AnonLoginResponse returns a common response header and a
 * nested UserInfo, and UserInfo carries five string fields. Each message resets to defaults in
 * clear(), writes only fields that differ from their defaults, and sizes itself in
 * computeSerializedSize with the same checks. mergeFrom reads fields back by tag until input ends.
 * A nested message is created the first time its field appears and is merged into on later
 * occurrences.
 */
package com.iflytek.statssdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface AnonLogin {
    static final public class AnonLoginResponse extends MessageNano {

        /**
         * Declared before base, but writeTo still emits field 1 (base) ahead of field 2.
         */
        public UserInfo userInfo;       // field index = 2
        public CommonProtos.CommonResponse base;     // field index = 1
    
        /**
         * Lazily created zero-length array shared by every emptyArray caller.
         */
        private static volatile AnonLoginResponse [] _emptyArray;
    
        public static AnonLoginResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AnonLoginResponse [0];
                    }
                }
            }
            return _emptyArray;
        }
    
        public AnonLoginResponse() {
            clear();
        }
    
        public AnonLoginResponse clear() {
            // Both nested messages start null and stay off the wire until set.
            base = null;
            userInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Fields are written in ascending number order: base, then userInfo.
            if (this.base != null) {
                output.writeMessage(1, this.base);
            }
            if (this.userInfo != null) {
                output.writeMessage(2, this.userInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Tests the same null conditions as writeTo, so the computed length equals the bytes
            // actually written.
            int size = super.computeSerializedSize();
            if (this.base != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.base);
            }
            if (this.userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.userInfo);
            }
            return size;
        }

        @Override
        public AnonLoginResponse mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 is field 1 and 18 is field 2, both with wire type 2 (length-delimited).
                    case 10: {
                        if (this.base == null) {
                            this.base = new CommonProtos.CommonResponse();
                        }
                        input.readMessage(this.base);
                        break;
                    }
                    case 18: {
                        // A second field-2 record merges into the existing UserInfo, so a
                        // non-empty string that arrives later overwrites an earlier one.
                        if (this.userInfo == null) {
                            this.userInfo = new UserInfo();
                        }
                        input.readMessage(this.userInfo);
                        break;
                    }
                    default: {
                        // Skips fields this class does not declare; a false result ends parsing at
                        // an end-group tag.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AnonLoginResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Parses a complete byte array; malformed data raises
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new AnonLoginResponse(), data);
        }

        public static AnonLoginResponse parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new AnonLoginResponse().mergeFrom(input);
        }
    }
	
	
    static final public class AnonLoginRequest extends MessageNano {

        public CommonProtos.CommonRequest base;  // field index = 1
        public String installdf;    // field index = 2
    
        private static volatile AnonLoginRequest [] _emptyArray;
    
        public static AnonLoginRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AnonLoginRequest [0];
                    }
                }
            }
            return _emptyArray;
        }
    
        public AnonLoginRequest() {
            clear();
        }
    
        public AnonLoginRequest clear() {
            base = null;
            // Empty rather than null, because writeTo and computeSerializedSize call equals on
            // installdf.
            installdf = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.base != null) {
                output.writeMessage(1, this.base);
            }
            // An empty installdf is left out, and a receiver reads the missing field back as
            // empty.
            if (!this.installdf.equals("")) {
                output.writeString(2, this.installdf);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.base != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.base);
            }
            if (!this.installdf.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.installdf);
            }
            return size;
        }

        @Override
        public AnonLoginRequest mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        if (this.base == null) {
                            this.base = new CommonProtos.CommonRequest();
                        }
                        input.readMessage(this.base);
                        break;
                    }
                    case 18: {
                        // A later field-2 record replaces the earlier string rather than appending
                        // to it.
                        this.installdf = input.readString();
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

        public static AnonLoginRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AnonLoginRequest(), data);
        }

        public static AnonLoginRequest parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads until a 0 tag, so the stream must be limited to this message.
            return new AnonLoginRequest().mergeFrom(input);
        }
    }
	

    /**
     * Five string fields, each omitted from the output when empty.
     */
    static final public class UserInfo extends MessageNano {

        public String caller;   // field index = 1
        public String uid;      // field index = 2
        public String sid;      // field index = 3
        public String isnew;    // field index = 4
        public String expire;   // field index = 5
    
        private static volatile UserInfo [] _emptyArray;
    
        public static UserInfo [] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UserInfo [0];
                    }
                }
            }
            return _emptyArray;
        }
    
        public UserInfo() {
            clear();
        }
    
        /**
         * All five fields must stay non-null: the write and size paths call equals on each one.
         */
        public UserInfo clear() {
            caller = "";
            uid = "";
            sid = "";
            isnew = "";
            expire = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Each field is written only when non-empty, in field order 1 to 5.
            if (!this.caller.equals("")) {
                output.writeString(1, this.caller);
            }
            if (!this.uid.equals("")) {
                output.writeString(2, this.uid);
            }
            if (!this.sid.equals("")) {
                output.writeString(3, this.sid);
            }
            if (!this.isnew.equals("")) {
                output.writeString(4, this.isnew);
            }
            if (!this.expire.equals("")) {
                output.writeString(5, this.expire);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Five checks that mirror writeTo one for one, keeping the enclosing length prefix
            // accurate.
            if (!this.caller.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.caller);
            }
            if (!this.uid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.uid);
            }
            if (!this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.sid);
            }
            if (!this.isnew.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.isnew);
            }
            if (!this.expire.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.expire);
            }
            return size;
        }

        @Override
        public UserInfo mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Tags 10, 18, 26, 34 and 42 are fields 1 to 5, each with wire type 2; for example
                // 34 = 4 << 3 | 2.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.caller = input.readString();
                        break;
                    }
                    case 18: {
                        this.uid = input.readString();
                        break;
                    }
                    case 26: {
                        this.sid = input.readString();
                        break;
                    }
                    case 34: {
                        this.isnew = input.readString();
                        break;
                    }
                    case 42: {
                        this.expire = input.readString();
                        break;
                    }
                    default: {
                        // Unknown numbers are skipped; only an end-group tag stops the loop early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static UserInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Builds a fresh UserInfo from a complete byte array.
            return MessageNano.mergeFrom(new UserInfo(), data);
        }

        public static UserInfo parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new UserInfo().mergeFrom(input);
        }
    }
}
