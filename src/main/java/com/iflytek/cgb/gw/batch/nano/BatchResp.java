/*
 * Holds the protobuf-nano messages for a batch response: BatchResponse carries a repeated field 1
 * of SubResItem. Each item holds group, api and version strings, retCode and retDesc strings, and
 * a data byte payload. Serialization starts at BatchResponse.writeTo, which emits every non-null
 * item as a nested length-delimited message. Parsing runs through parseFrom into mergeFrom, which
 * reads tags until it sees 0. writeTo and computeSerializedSize apply the same skip rules, so the
 * size used for length prefixes matches the bytes written; clear restores the defaults and sets
 * cachedSize to -1.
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

public interface BatchResp {

    public static final class SubResItem extends MessageNano {
        /**
         * Shared empty array built once, on first demand. The volatile field, plus a second check
         * inside the synchronized block, keeps two threads from publishing different instances.
         */
        private static volatile SubResItem[] _emptyArray;
        public String group;
        public String api;
        public String version;
        public String retCode;
        public String retDesc;
        public byte[] data;

        public static SubResItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SubResItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SubResItem() {
            clear();
        }

        public SubResItem clear() {
            group = "";
            api = "";
            version = "";
            retCode = "";
            retDesc = "";
            data = WireFormatNano.EMPTY_BYTES;
            // Invalidates any previously cached size, since the fields have just changed.
            cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // The first three strings always count, empty or not. retCode, retDesc and data count
            // only when they differ from their defaults, "" and an empty array.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.group);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.api);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.version);
            if (!this.retCode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.retCode);
            }
            if (!this.retDesc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.retDesc);
            }
            // The comparison is by content, so a fresh new byte[0] is treated as absent, the same
            // as EMPTY_BYTES.
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.data);
            }
            return size;
        }

        @Override
        public SubResItem mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags are the field number times 8 plus 2, so 34, 42 and 50 select fields 4, 5
                // and 6. A 0 tag ends the message. Unrecognised tags are skipped, and a false from
                // parseUnknownField stops parsing, keeping the fields read so far.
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
                        this.retCode = input.readString();
                        break;
                    }
                    case 42: {
                        this.retDesc = input.readString();
                        break;
                    }
                    case 50: {
                        // This replaces rather than appends: if field 6 appears twice, the later
                        // bytes win.
                        this.data = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static SubResItem parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Parses the whole array as a single message and reports malformed input as
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new SubResItem(), data);
        }

        public static SubResItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SubResItem().mergeFrom(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Always written, so even empty strings appear on the wire as a tag with zero length.
            output.writeString(1, this.group);
            output.writeString(2, this.api);
            output.writeString(3, this.version);
            if (!this.retCode.equals("")) {
                output.writeString(4, this.retCode);
            }
            if (!this.retDesc.equals("")) {
                output.writeString(5, this.retDesc);
            }
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, this.data);
            }
            super.writeTo(output);
        }
    }

    public static final class BatchResponse extends MessageNano {
        private static volatile BatchResponse[] _emptyArray;
        public SubResItem[] items;

        public static BatchResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public BatchResponse() {
            clear();
        }

        public BatchResponse clear() {
            this.items = SubResItem.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Null slots add nothing, matching the loop in writeTo.
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    SubResItem element = this.items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public BatchResponse mergeFrom(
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
                        // Looks ahead to count the run of consecutive field-1 tags, the current
                        // one included, then returns to the same position so the loop below can
                        // read them.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Existing items are kept and new ones appended, so two runs of field 1,
                        // or repeated merges, build one longer list.
                        int i = this.items == null ? 0 : this.items.length;
                        SubResItem[] newArray = new SubResItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        // After each item except the last, readTag swallows the next field-1 tag,
                        // which was already counted; the tag after the last item belongs to the
                        // outer loop. With no prior items and a run of 2, the array has length 2:
                        // index 0 is read and its following tag consumed, then index 1 is read.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SubResItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SubResItem();
                        input.readMessage(newArray[i]);
                        this.items = newArray;
                        break;
                    }
                }
            }
        }

        public static BatchResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchResponse(), data);
        }

        public static BatchResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BatchResponse().mergeFrom(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    SubResItem element = this.items[i];
                    if (element != null) {
                        // Each item is written as tag 10, then a length taken from the item's
                        // computed size, then its bytes.
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }
    }

}
