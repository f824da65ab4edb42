/*
 * Defines the protobuf-nano messages for a batch request: BatchRequest holds a repeated field 1 of
 * SubReqItem, and each item carries group, api and version strings, a data byte payload and a
 * lastreqtime string. Encoding starts at BatchRequest.writeTo, which writes each non-null item as
 * a length-delimited sub-message. Decoding goes from parseFrom into mergeFrom, which loops over
 * tags until the input ends. computeSerializedSize must count exactly the fields writeTo emits.
 * clear resets the fields to their defaults and sets cachedSize to -1, so a stale size is not
 * reused.
 */
package com.iflytek.cgb.gw.batch.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public interface BatchReq {

    public static final class SubReqItem extends MessageNano {
        /**
         * Shared zero-length array, created lazily and published through volatile double-checked
         * locking on the library's common lock. It is the default for repeated fields, so clear
         * does not allocate.
         */
        private static volatile SubReqItem[] _emptyArray;
        public String group;
        public String api;
        public String version;
        public byte[] data;
        public String lastreqtime;

        public static SubReqItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SubReqItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SubReqItem() {
            clear();
        }

        public SubReqItem clear() {
            group = "";
            api = "";
            version = "";
            data = WireFormatNano.EMPTY_BYTES;
            lastreqtime = "";
            // -1 marks the cached serialized size as unknown, which forces a recount before the
            // next write.
            cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Fields 1 to 3 are counted even when empty, matching writeTo, which always emits
            // them; only data and lastreqtime are left out at their defaults.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.group);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.api);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.version);
            // Arrays.equals compares content, so any zero-length array counts as the default and
            // is skipped, not just the shared EMPTY_BYTES instance.
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.data);
            }
            if (!this.lastreqtime.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.lastreqtime);
            }
            return size;
        }

        @Override
        public SubReqItem mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Each tag is the field number times 8 plus wire type 2 (length-delimited): 10 is
                // field 1, 18 field 2, and so on up to 42 for field 5. Tag 0 means the input has
                // ended. Any other tag is skipped by parseUnknownField, and parsing stops if that
                // call returns false.
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // A field that appears twice keeps only its last value.
                        this.group = input.readString();
                        break;
                    }
                    case 18: {
                        this.api = input.readString();
                        break;
                    }
                    case 26: {
                        this.version = input.readString();
                        break;
                    }
                    case 34: {
                        this.data = input.readBytes();
                        break;
                    }
                    case 42: {
                        this.lastreqtime = input.readString();
                        break;
                    }
                }
            }
        }

        public static SubReqItem parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Reads the whole array as one message and reports malformed input as
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new SubReqItem(), data);
        }

        public static SubReqItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SubReqItem().mergeFrom(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Written unconditionally and in field order, so an empty string still produces a tag
            // followed by a zero length.
            output.writeString(1, this.group);
            output.writeString(2, this.api);
            output.writeString(3, this.version);
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.data);
            }
            if (!this.lastreqtime.equals("")) {
                output.writeString(5, this.lastreqtime);
            }
            super.writeTo(output);
        }
    }

    public static final class BatchRequest extends MessageNano {
        private static volatile BatchRequest[] _emptyArray;
        public SubReqItem[] items;

        public static BatchRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public BatchRequest() {
            clear();
        }

        public BatchRequest clear() {
            this.items = SubReqItem.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Null entries are skipped here and in writeTo alike, so the computed size stays in
            // step with the bytes written.
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    SubReqItem element = this.items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public BatchRequest mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Counts how many consecutive field-1 tags follow, starting with the one
                        // just read, without moving the read position.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // New items are appended after any already present, so merging twice, or
                        // meeting field 1 in separate runs, concatenates the lists.
                        int i = this.items == null ? 0 : this.items.length;
                        SubReqItem[] newArray = new SubReqItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        // After every item except the last, readTag consumes the next field-1 tag,
                        // which was already counted; the tag after the last item is left for the
                        // outer loop. Example: 2 existing items and a run of 3 give an array of 5.
                        // Slots 0 and 1 are copied, slots 2 and 3 are read with their following
                        // tags consumed, and slot 4 is read last.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SubReqItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SubReqItem();
                        input.readMessage(newArray[i]);
                        this.items = newArray;
                        break;
                    }
                }
            }
        }

        public static BatchRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchRequest(), data);
        }

        public static BatchRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BatchRequest().mergeFrom(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    SubReqItem element = this.items[i];
                    if (element != null) {
                        // Each item goes out as tag 10, then a length taken from the item's
                        // computed size, then its bytes.
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }
    }

}
