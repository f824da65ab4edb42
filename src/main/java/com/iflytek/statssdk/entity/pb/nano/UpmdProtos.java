/*
 * Defines two protobuf nano messages for uploading one type of log: a request that wraps a
 * CommonRequest and a response that wraps a CommonResponse, each held in field 1. writeTo and
 * computeSerializedSize emit the field only when it is set. mergeFrom reads tags until the input
 * ends and fills or merges into that field. The parseFrom helpers build a fresh message and run
 * mergeFrom on it.
 */
package com.iflytek.statssdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface UpmdProtos {

	// 上传某类型日志
	public final static class UpmdRequest extends MessageNano {
		/**
		 * Shared zero-length array, built at most once through the double-checked lock below;
		 * volatile makes the built array visible to threads that skip the lock.
		 */
		private static volatile UpmdRequest[] _emptyArray;

		public static UpmdRequest[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new UpmdRequest[0];
					}
				}
			}
			return _emptyArray;
		}

		/**
		 * Field 1; null means absent, so it is neither written nor counted in the size.
		 */
		public com.iflytek.statssdk.entity.pb.nano.CommonProtos.CommonRequest base;

		public UpmdRequest() {
			clear();
		}

		public UpmdRequest clear() {
			base = null;
			// -1 marks the serialized size as not yet computed, so the next size query recomputes
			// it after the reset.
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (base != null) {
				output.writeMessage(1, base);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (base != null) {
				// Adds the tag, the length prefix and the nested message body for field 1.
				size += CodedOutputByteBufferNano.computeMessageSize(1, base);
			}
			return size;
		}

		@Override
		public UpmdRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				// Tag 0 is returned at the end of the input, so parsing stops here.
				case 0:
					return this;
				default: {
					// Unknown fields are skipped; a false result, as for an end-group tag, ends
					// this message.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				// Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
				case 10: {
					// An existing base is reused, so a repeated field 1 merges into the same
					// object instead of replacing it.
					if (base == null) {
						base = new com.iflytek.statssdk.entity.pb.nano.CommonProtos.CommonRequest();
					}
					input.readMessage(base);
					break;
				}
				}
			}
		}

		public static UpmdRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			// Malformed bytes raise InvalidProtocolBufferNanoException instead of returning a
			// partial message.
			return MessageNano.mergeFrom(new UpmdRequest(), data);
		}

		public static UpmdRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new UpmdRequest().mergeFrom(input);
		}
	}

	// 上传某类型日志服务器返回结果
	public final static class UpmdResponse extends MessageNano {
		private static volatile UpmdResponse[] _emptyArray;

		public static UpmdResponse[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new UpmdResponse[0];
					}
				}
			}
			return _emptyArray;
		}

		/**
		 * Field 1 of the response; handled the same way as the request's base, and null when the
		 * server sent none.
		 */
		public com.iflytek.statssdk.entity.pb.nano.CommonProtos.CommonResponse base;

		public UpmdResponse() {
			clear();
		}

		public UpmdResponse clear() {
			base = null;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (base != null) {
				output.writeMessage(1, base);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (base != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(1, base);
			}
			return size;
		}

		@Override
		public UpmdResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
				// Same (1 << 3) | 2 = 10 tag as the request, decoded into a CommonResponse.
				case 10: {
					if (base == null) {
						base = new com.iflytek.statssdk.entity.pb.nano.CommonProtos.CommonResponse();
					}
					input.readMessage(base);
					break;
				}
				}
			}
		}

		public static UpmdResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new UpmdResponse(), data);
		}

		public static UpmdResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new UpmdResponse().mergeFrom(input);
		}
	}

}
