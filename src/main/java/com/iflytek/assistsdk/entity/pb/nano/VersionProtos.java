/*
 * Defines protobuf nano message classes for a version-update exchange: a request with a shared
 * request header and an integer flag, and a response with a shared response header plus a nested
 * UpdateInfo of sixteen string fields. Every class follows one cycle: the constructor calls clear
 * to set defaults, parseFrom creates a fresh instance and fills it through mergeFrom, and
 * computeSerializedSize and writeTo both skip default-valued fields under identical conditions so
 * that the computed size matches the bytes written. VersionResponse reads and writes its nested
 * UpdateInfo through readMessage and writeMessage, which call back into UpdateInfo's own mergeFrom
 * and writeTo. Unrecognised tags are skipped, not rejected.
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
 * 版本更新相关的
 * message VersionRequest
 * {
 *     optional CommonRequest base = 1;
 *     optional int32         isAuto = 2;
 * }
 *
 * message VersionResponse
 * {
 *     optional CommonResponse base = 1;
 *     optional UpdateInfo updateInfo = 2;
 *
 * }
 *
 * message UpdateInfo
 * {
 *     optional string needUpdate = 1;     //是否需要建议升级 1 表示需要 0 表示不需要
 *     optional string updateInfo = 2;     //标题
 *     optional string updateDetail = 3;   //详细信息
 *     optional string updateVersion = 4;  //更新到的版本号
 *     optional string downloadUrl = 5;    //下载路径
 *     optional string thirdAssistant = 6; //第三方助手信息 json串
 *     optional string  assistantUrl = 7; //助手下载路径
 *     optional string  assistantVersion = 8; //助手版本
 *     optional string showId  = 9; //弹窗id 每次服务端变更后自增 客户端本地存储已经展示过的showId
 *     optional string fileSize = 10; //包大小 单位字节
 *     optional string fileCheck = 11; //安装包校验码 客户端下载到本地后计算校验码 校验失败展示错误提示
 *     optional string downloadCtrl = 12; //下载开关
 *     optional string noticeDesc = 13; //提示文案
 *     optional string bdTimeWin = 14; //窗口提示间隔时长
 *     optional string updateDf = 15;  //差分包下载信息 json串
 *     optional string backupDownloadUrl = 16;    //备用下载路径
 * }
 *
 *
 */
public interface VersionProtos {

    //************************************** pb解析文件，中的内部版本更新类型 ************************************/
    final class UpdateInfo extends MessageNano
    {

        /**
         * All sixteen fields use the empty string to mean "absent": clear sets them to "", and
         * serialization omits any field equal to "". None may be set to null, because
         * computeSerializedSize and writeTo call equals on each one and would throw
         * NullPointerException.
         */
        public String needUpdate;     //是否需要建议升级 1 表示需要 0 表示不需要
        public String updateInfo;     //标题
        public String updateDetail;   //详细信息
        public String updateVersion;  //更新到的版本号
        public String downloadUrl;    //下载路径
        public String thirdAssistant; //第三方助手信息 json串
        public String assistantUrl; //助手下载路径
        public String assistantVersion; //助手版本
        public String showId; //弹窗id 每次服务端变更后自增 客户端本地存储已经展示过的showId
        public String fileSize;
        public String fileCheck;
        public String downloadCtrl;
        public String noticeDesc;
        public String bdTimeWin;
        public String updateDf;
        public String backupDownloadUrl;
        /**
         * Calling clear here is what guarantees the non-null "" defaults that the size and write
         * methods depend on.
         */
        public UpdateInfo()
        {
            clear();
        }

        /**
         * Lazily created shared zero-length array; volatile together with the double-checked lock
         * on the library's shared lock ensures concurrent callers all receive the same single
         * instance.
         */
        private static volatile VersionProtos.UpdateInfo[] _emptyArray;
        public static VersionProtos.UpdateInfo[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new VersionProtos.UpdateInfo[0];
                    }
                }
            }
            return _emptyArray;
        }


        /**
         * Parses from an already positioned stream; reading stops when readTag returns 0 at end of
         * input or when an end-group tag is met.
         */
        public static VersionProtos.UpdateInfo parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new VersionProtos.UpdateInfo().mergeFrom(input);
        }

        /**
         * Parses a whole byte array into a new instance; malformed input surfaces as
         * InvalidProtocolBufferNanoException instead of a plain IOException.
         */
        public static VersionProtos.UpdateInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new VersionProtos.UpdateInfo(), data);
        }

        /**
         * Resets every field to its default and sets cachedSize to -1, marking any previously
         * computed serialized size stale so it is recomputed on the next request. Returns this so
         * it can be chained.
         */
        public VersionProtos.UpdateInfo clear()
        {
            needUpdate = "";
            updateInfo = "";
            updateDetail = "";
            updateVersion = "";
            downloadUrl = "";
            thirdAssistant = "";
            assistantUrl = "";
            assistantVersion = "";
            showId = "";
            fileSize = "";
            fileCheck = "";
            downloadCtrl = "";
            noticeDesc = "";
            bdTimeWin = "";
            updateDf = "";
            backupDownloadUrl = "";
            cachedSize = -1;
            return this;
        }

        // 非空字段序列化后占用的字节数总和
        @Override
        protected int computeSerializedSize()
        {
            // Starts from the superclass total, then adds each present field; the set of fields
            // counted here must stay exactly the set written by writeTo, or the declared length of
            // an enclosing message would be wrong.
            int size = super.computeSerializedSize();
            // Each present string costs tag bytes plus a length varint plus its UTF-8 bytes; for
            // example needUpdate = "1" adds 1 + 1 + 1 = 3 bytes.
            if (!needUpdate.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(1, needUpdate);
            }
            if (!updateInfo.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, updateInfo);
            }
            if (!updateDetail.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(3, updateDetail);
            }
            if (!updateVersion.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(4, updateVersion);
            }
            if (!downloadUrl.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(5, downloadUrl);
            }
            if (!thirdAssistant.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(6, thirdAssistant);
            }
            if (!assistantUrl.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(7, assistantUrl);
            }
            if (!assistantVersion.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(8, assistantVersion);
            }
            if (!showId.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(9, showId);
            }
            if (!fileSize.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(10, fileSize);
            }
            if (!fileCheck.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(11, fileCheck);
            }
            if (!downloadCtrl.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(12, downloadCtrl);
            }
            if (!noticeDesc.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(13, noticeDesc);
            }
            if (!bdTimeWin.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(14, bdTimeWin);
            }
            if (!updateDf.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(15, updateDf);
            }
            // Field 16 is the first whose tag no longer fits in one varint byte, so
            // backupDownloadUrl costs two tag bytes plus its length and content.
            if (!backupDownloadUrl.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(16, backupDownloadUrl);
            }

            return size;
        }

        @Override
        public VersionProtos.UpdateInfo mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            // Reads tag after tag until end of input; when a field appears more than once, the
            // later string overwrites the earlier one.
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    // readTag returns 0 when the input is exhausted, which ends the message
                    // normally.
                    case 0:
                        return this;

                    // Tag values are field number shifted left by 3, OR'd with wire type 2 for
                    // length-delimited strings: (1 << 3) | 2 = 10, (2 << 3) | 2 = 18, and so on in
                    // steps of 8.
                    case 10: {
                        needUpdate = input.readString();
                        break;
                    }

                    case 18: {
                        updateInfo = input.readString();
                        break;
                    }

                    case 26: {
                        updateDetail = input.readString();
                        break;
                    }

                    case 34: {
                        updateVersion = input.readString();
                        break;
                    }

                    case 42: {
                        downloadUrl = input.readString();
                        break;
                    }

                    case 50: {
                        thirdAssistant = input.readString();
                        break;
                    }
                    case 58: {
                        assistantUrl = input.readString();
                        break;
                    }

                    case 66: {
                        assistantVersion = input.readString();
                        break;
                    }

                    case 74: {
                        showId = input.readString();
                        break;
                    }

                    case 82: {
                        fileSize = input.readString();
                        break;
                    }

                    case 90: {
                        fileCheck = input.readString();
                        break;
                    }

                    case 98: {
                         downloadCtrl = input.readString();
                         break;
                    }

                    case 106: {
                        noticeDesc = input.readString();
                        break;
                    }

                    case 114: {
                        bdTimeWin = input.readString();
                        break;
                    }

                    case 122: {
                        updateDf = input.readString();
                        break;
                    }

                    // (16 << 3) | 2 = 130, the only tag in this message that needs two varint
                    // bytes on the wire.
                    case 130: {
                        backupDownloadUrl = input.readString();
                        break;
                    }
                    // Skips the bytes of any field not listed above, so unrecognised fields are
                    // discarded instead of failing the parse; parseUnknownField returns false on
                    // an end-group tag, which ends this message.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException
        {
            // Writes fields in ascending field-number order, applying the same empty-string checks
            // as computeSerializedSize so the byte count agrees with what is emitted.
            if (!needUpdate.equals(""))
            {
                output.writeString(1, needUpdate);
            }
            if (!updateInfo.equals(""))
            {
                output.writeString(2, updateInfo);
            }
            if (!updateDetail.equals(""))
            {
                output.writeString(3, updateDetail);
            }
            if (!updateVersion.equals(""))
            {
                output.writeString(4, updateVersion);
            }
            if (!downloadUrl.equals(""))
            {
                output.writeString(5, downloadUrl);
            }
            if (!thirdAssistant.equals(""))
            {
                output.writeString(6, thirdAssistant);
            }
            if (!assistantUrl.equals(""))
            {
                output.writeString(7, assistantUrl);
            }
            if (!assistantVersion.equals(""))
            {
                output.writeString(8, assistantVersion);
            }
            if (!showId.equals(""))
            {
                output.writeString(9, showId);
            }
            if (!fileSize.equals(""))
            {
                output.writeString(10, fileSize);
            }
            if (!fileCheck.equals(""))
            {
                output.writeString(11, fileCheck);
            }
            if (!downloadCtrl.equals(""))
            {
                output.writeString(12, downloadCtrl);
            }
            if (!noticeDesc.equals(""))
            {
                output.writeString(13, noticeDesc);
            }
            if (!bdTimeWin.equals(""))
            {
                output.writeString(14, bdTimeWin);
            }
            if (!updateDf.equals(""))
            {
                output.writeString(15, updateDf);
            }
            if (!backupDownloadUrl.equals(""))
            {
                output.writeString(16, backupDownloadUrl);
            }
            // Called after the declared fields so any superclass output is appended at the end.
            super.writeTo(output);
        }
    }
    //******************************************** pb解析文件，中的版本更新类型 ************************************/
    final class VersionRequest extends MessageNano
    {
        /**
         * base uses null for "absent"; isAuto uses 0 for "absent", so an explicit 0 is never
         * written and cannot be told apart from an unset value after a round trip.
         */
        public CommonProtos.CommonRequest base;
        public int isAuto;

        public VersionRequest()
        {
            // clear supplies the null and 0 defaults that the size and write methods test against.
            clear();
        }

        /**
         * Same lazily built shared empty array as in UpdateInfo, guarded by the same
         * double-checked locking.
         */
        private static volatile VersionRequest[] _emptyArray;
        public static VersionRequest[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new VersionRequest[0];
                    }
                }
            }
            return _emptyArray;
        }


        public static VersionRequest parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new VersionRequest().mergeFrom(input);
        }


        public static VersionRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new VersionRequest(), data);
        }

        /**
         * cachedSize = -1 forces the nested base size and this message's size to be recomputed on
         * the next serialization.
         */
        public VersionRequest clear()
        {
            base = null;
            isAuto = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (base != null)
            {
                // computeMessageSize counts the tag, a length varint and the nested message's own
                // serialized size, which the nested message computes through its own
                // computeSerializedSize.
                size += CodedOutputByteBufferNano.computeMessageSize(1, base);
            }
            if (isAuto != 0)
            {
                // int32 values are varint-encoded: isAuto = 1 costs 1 tag byte + 1 value byte = 2
                // bytes, while a negative value is sign-extended and takes 10 value bytes.
                size += CodedOutputByteBufferNano.computeInt32Size(2, isAuto);
            }
            return size;
        }
        @Override
        public VersionRequest mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Field 1, wire type 2: the header is read into the existing instance when one
                    // exists, so a second occurrence merges into it instead of replacing it.
                    case 10:
                        if (base == null) {
                            base = new CommonProtos.CommonRequest();
                        }
                        input.readMessage(base);
                        break;
                    // (2 << 3) | 0 = 16: field 2 with wire type 0, a varint read as int32.
                    case 16:
                        isAuto = input.readInt32();
                        break;
                    // Any other tag is skipped; an end-group tag ends the parse and returns what
                    // has been read so far.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException
        {
            // Same null and non-zero checks as computeSerializedSize, in the same order, so the
            // output length matches the computed size.
            if (base != null)
            {
                output.writeMessage(1, base);
            }
            if (isAuto != 0)
            {
                output.writeInt32(2, isAuto);
            }
            super.writeTo(output);
        }
    }

    final class VersionResponse extends MessageNano
    {
        /**
         * Both members use null for "absent"; callers must null-check updateInfo, because a
         * response without field 2 leaves it null instead of an empty UpdateInfo.
         */
        public CommonProtos.CommonResponse base;
        public UpdateInfo updateInfo;

        /**
         * clear leaves both nested messages null until mergeFrom meets their tags.
         */
        public VersionResponse()
        {
            clear();
        }

        /**
         * Lazily built shared empty array, following the same pattern as the other two classes.
         */
        private static volatile VersionResponse[] _emptyArray;
        public static VersionResponse[] emptyArray()
        {
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new VersionResponse[0];
                    }
                }
            }
            return _emptyArray;
        }


        public static VersionResponse parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new VersionResponse().mergeFrom(input);
        }


        public static VersionResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new VersionResponse(), data);
        }

        /**
         * Drops references to both nested messages and invalidates the cached size.
         */
        public VersionResponse clear()
        {
            base = null;
            updateInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (base != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, base);
            }
            // The nested UpdateInfo contributes its own tag, a length prefix and its full
            // serialized size, which is computed by UpdateInfo.computeSerializedSize.
            if (updateInfo != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(2, updateInfo);
            }
            return size;
        }

        /**
         * Reads fields 1 and 2 as length-delimited nested messages; any other tag is skipped.
         */
        @Override
        public VersionResponse mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        if (base == null) {
                            base = new CommonProtos.CommonResponse();
                        }
                        input.readMessage(base);
                        break;
                    }
                    // (2 << 3) | 2 = 18; a repeated field 2 merges into the existing UpdateInfo,
                    // so strings missing from the later copy keep their earlier values and strings
                    // present in it overwrite them.
                    case 18: {
                        if (updateInfo == null) {
                            updateInfo = new UpdateInfo();
                        }
                        input.readMessage(updateInfo);
                        break;
                    }
                    // Unknown fields are discarded; an end-group tag stops parsing and returns
                    // this message.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException
        {
            // The nested messages are written length-prefixed using their own writeTo, under the
            // same null checks that computeSerializedSize applies.
            if (base != null)
            {
                output.writeMessage(1, base);
            }
            if (updateInfo != null)
            {
                output.writeMessage(2, updateInfo);
            }
            super.writeTo(output);
        }
    }
}
