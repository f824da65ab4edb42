/*
 * Defines the two protobuf nano messages for a log upload exchange, UplogRequest and
 * UplogResponse, each of which declares only a common header as field 1. Both follow one pattern.
 * clear() sets the header to null and resets the cached size, writeTo emits the header only when
 * it is present, and computeSerializedSize counts it under the same condition. mergeFrom reads
 * tags until input ends, skipping every field number other than 1.
 */
package com.iflytek.statssdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface UplogProtos {
    static final public class UplogResponse extends MessageNano {

        public CommonProtos.CommonResponse base;     // field index = 1
    
        /**
         * Zero-length array created once under the shared lazy-init lock and reused afterwards.
         */
        private static volatile UplogResponse [] _emptyArray;
    
        public static UplogResponse [] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UplogResponse [0];
                    }
                }
            }
            return _emptyArray;
        }
    
        public UplogResponse() {
            clear();
        }
    
        public UplogResponse clear() {
            base = null;
            // -1 makes the next size request recompute after the header is cleared.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // With a null header nothing but the base class's contribution is written.
            if (this.base != null) {
                output.writeMessage(1, this.base);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Uses the same null test as writeTo so that size and output stay equal.
            int size = super.computeSerializedSize();
            if (this.base != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.base);
            }
            return size;
        }

        @Override
        public UplogResponse mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Only tag 10 (field 1, length-delimited) is recognized; 0 signals the end of
                // input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // An existing header is merged into, so repeated field-1 records combine.
                        if (this.base == null) {
                            this.base = new CommonProtos.CommonResponse();
                        }
                        input.readMessage(this.base);
                        break;
                    }
                    default: {
                        // Any other field is skipped; a false result means an end-group tag, which
                        // ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static UplogResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Parses a complete byte array; bad data raises InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new UplogResponse(), data);
        }

        public static UplogResponse parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new UplogResponse().mergeFrom(input);
        }
    }
	
	
    /**
     * Request counterpart, carrying a CommonRequest header as its only declared field.
     */
    static final public class UplogRequest extends MessageNano {

        public CommonProtos.CommonRequest base;     // field index = 1
    
        private static volatile UplogRequest [] _emptyArray;
    
        public static UplogRequest [] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UplogRequest [0];
                    }
                }
            }
            return _emptyArray;
        }
    
        public UplogRequest() {
            clear();
        }
    
        public UplogRequest clear() {
            base = null;
            // Resets the cached size so a header set later is counted.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // The header is written only when present; a null header yields an empty body.
            if (this.base != null) {
                output.writeMessage(1, this.base);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.base != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.base);
            }
            return size;
        }

        @Override
        public UplogRequest mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Tag 10 is field 1 with wire type 2; a 0 tag ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // Merges into an existing header rather than replacing it.
                        if (this.base == null) {
                            this.base = new CommonProtos.CommonRequest();
                        }
                        input.readMessage(this.base);
                        break;
                    }
                    default: {
                        // Skips unknown fields, stopping only on an end-group tag.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static UplogRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UplogRequest(), data);
        }

        public static UplogRequest parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads until a 0 tag, so the caller must bound the stream to this message.
            return new UplogRequest().mergeFrom(input);
        }
    }
}
