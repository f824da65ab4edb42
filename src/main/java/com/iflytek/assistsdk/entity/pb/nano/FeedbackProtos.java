/*
 * Defines protobuf nano messages for a feedback exchange. A FeedbackRequest holds a CommonRequest
 * header and a Param payload of text fields, an optional voice clip and any number of attached
 * images, and a FeedbackResponse holds only a CommonResponse. Each class follows the same cycle:
 * clear() restores defaults and drops the cached size, computeSerializedSize() adds up each
 * present field, writeTo emits fields in tag order, and mergeFrom reads tags until the input ends.
 * parseFrom always starts from a fresh instance and merges into it. A field equal to its default
 * is never written, so after a round trip a default value and an absent field look the same.
 */
package com.iflytek.assistsdk.entity.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public interface FeedbackProtos
{

    public final static class FeedbackRequest extends
            MessageNano
    {

        /**
         * One zero-length array shared by every caller. It is volatile so that the double-checked
         * locking in emptyArray() publishes a fully built array to other threads.
         */
        private static volatile FeedbackRequest[] _emptyArray;

        public static FeedbackRequest[] emptyArray()
        {
            // Lazily initializes the empty array
            if( _emptyArray == null )
            {
                synchronized( InternalNano.LAZY_INIT_LOCK )
                {
                    // Checked a second time inside the lock, so two threads that both pass the
                    // first null check still create only one array.
                    if( _emptyArray == null )
                    {
                        _emptyArray = new FeedbackRequest[ 0 ];
                    }
                }
            }
            return _emptyArray;
        }

        // optional CommonRequest base = 1;
        public CommonProtos.CommonRequest base = null;

        // optional Param param = 2;
        public Param param = null;

        public FeedbackRequest()
        {
            clear();
        }

        /**
         * Setting cachedSize to -1 makes the next size query recompute rather than reuse a size
         * from before the reset. The method returns this so it can be chained.
         */
        public FeedbackRequest clear()
        {
            base = null;
            param = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo( CodedOutputByteBufferNano output )
                throws java.io.IOException
        {
            // Null means the field is absent, so field 1 is left out of the output entirely.
            if( base != null )
            {
                output.writeMessage( 1, base );
            }
            if( param != null )
            {
                output.writeMessage( 2, param );
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize()
        {
            // Starts from the base class size so that the message total includes whatever the base
            // class counts.
            int size = super.computeSerializedSize();
            if( base != null )
            {
                size += CodedOutputByteBufferNano
                        .computeMessageSize( 1, base );
            }
            if( param != null )
            {
                size += CodedOutputByteBufferNano
                        .computeMessageSize( 2, param );
            }
            return size;
        }

        @Override
        public FeedbackRequest mergeFrom(
                CodedInputByteBufferNano input )
                throws java.io.IOException
        {
            while( true )
            {
                // readTag returns 0 at the end of input, which case 0 turns into a normal return.
                int tag = input.readTag();
                switch( tag )
                {
                    case 0:
                        return this;
                    default:
                    {
                        // Skips a field this message doesn't define. A false result, for example
                        // on an end-group tag, ends this message.
                        if( !WireFormatNano.parseUnknownField( input, tag ) )
                        {
                            return this;
                        }
                        break;
                    }
                    // Tag = field number << 3 | wire type. For example, field 1 with
                    // length-delimited type 2 gives 8 | 2 = 10, and field 2 gives 16 | 2 = 18.
                    case 10:
                    {
                        // An existing base object is reused, so a second occurrence of field 1
                        // merges into the first one instead of replacing it.
                        if( base == null )
                        {
                            base = new CommonProtos.CommonRequest();
                        }
                        input.readMessage( base );
                        break;
                    }
                    case 18:
                    {
                        if( param == null )
                        {
                            param = new Param();
                        }
                        input.readMessage( param );
                        break;
                    }
                }
            }
        }

        public static FeedbackRequest parseFrom(
                byte[] data )
                throws InvalidProtocolBufferNanoException
        {
            // Throws InvalidProtocolBufferNanoException when the bytes are not a well-formed
            // message.
            return MessageNano.mergeFrom( new FeedbackRequest(), data );
        }

        public static FeedbackRequest parseFrom(
                CodedInputByteBufferNano input )
                throws java.io.IOException
        {
            return new FeedbackRequest().mergeFrom( input );
        }
    }

    public final static class Param extends
            MessageNano
    {

        private static volatile Param[] _emptyArray;

        public static Param[] emptyArray()
        {
            // Lazily initializes the empty array
            if( _emptyArray == null )
            {
                synchronized( InternalNano.LAZY_INIT_LOCK )
                {
                    if( _emptyArray == null )
                    {
                        _emptyArray = new Param[ 0 ];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string info = 1;
        public String info = "";

        // optional string type = 2;
        public String type = "";

        // optional string contact = 3;
        public String contact = "";

        // optional string mode = 4;
        public String mode = "";

        // optional bytes voice_content = 5;
        public byte[] voiceContent = WireFormatNano.EMPTY_BYTES;

        // repeated bytes append_images = 6;
        public byte[][] appendImages = WireFormatNano.EMPTY_BYTES_ARRAY;

        public Param()
        {
            clear();
        }

        /**
         * Strings reset to "", and the byte fields reset to the shared empty constants rather than
         * null. This is what the emptiness checks in writeTo and computeSerializedSize compare
         * against.
         */
        public Param clear()
        {
            info = "";
            type = "";
            contact = "";
            mode = "";
            voiceContent = WireFormatNano.EMPTY_BYTES;
            appendImages = WireFormatNano.EMPTY_BYTES_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo( CodedOutputByteBufferNano output )
                throws java.io.IOException
        {
            // A string set to "" is skipped, so it cannot be told apart from one that was never
            // set.
            if( ! this.info.equals( "" ) )
            {
                output.writeString( 1, this.info );
            }
            if( ! this.type.equals( "" ) )
            {
                output.writeString( 2, this.type );
            }
            if( ! this.contact.equals( "" ) )
            {
                output.writeString( 3, this.contact );
            }
            if( ! this.mode.equals( "" ) )
            {
                output.writeString( 4, this.mode );
            }
            // Arrays.equals compares contents, so any zero-length array is skipped, not only the
            // shared EMPTY_BYTES instance.
            if( ! java.util.Arrays.equals( this.voiceContent, WireFormatNano.EMPTY_BYTES ) )
            {
                output.writeBytes( 5, this.voiceContent );
            }
            // Each non-null image becomes its own field 6 entry and null entries are skipped. For
            // example, {a, null, b} writes two fields.
            if( this.appendImages != null && this.appendImages.length > 0 )
            {
                for( int i = 0; i < this.appendImages.length; i++ )
                {
                    byte[] element = this.appendImages[ i ];
                    if( element != null )
                    {
                        output.writeBytes( 6, element );
                    }
                }
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // The same conditions as writeTo must be kept here, or the computed size will not
            // match the bytes actually written.
            if( ! this.info.equals( "" ) )
            {
                size += CodedOutputByteBufferNano
                        .computeStringSize( 1, this.info );
            }
            if( ! this.type.equals( "" ) )
            {
                size += CodedOutputByteBufferNano
                        .computeStringSize( 2, this.type );
            }
            if( ! this.contact.equals( "" ) )
            {
                size += CodedOutputByteBufferNano
                        .computeStringSize( 3, this.contact );
            }
            if( ! this.mode.equals( "" ) )
            {
                size += CodedOutputByteBufferNano
                        .computeStringSize( 4, this.mode );
            }
            if( ! java.util.Arrays.equals( this.voiceContent, WireFormatNano.EMPTY_BYTES ) )
            {
                size += CodedOutputByteBufferNano
                        .computeBytesSize( 5, this.voiceContent );
            }
            if( this.appendImages != null && this.appendImages.length > 0 )
            {
                int dataSize = 0;
                int dataCount = 0;
                for( int i = 0; i < this.appendImages.length; i++ )
                {
                    byte[] element = this.appendImages[ i ];
                    if( element != null )
                    {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeBytesSizeNoTag( element );
                    }
                }
                size += dataSize;
                // Each image adds one tag byte, because tag 50 fits in one varint byte, on top of
                // its length prefix and data. For example, images of 3 and 200 bytes give (1+3) +
                // (2+200) + 2 tag bytes = 208.
                size += 1 * dataCount;
            }
            return size;
        }

        @Override
        public Param mergeFrom( CodedInputByteBufferNano input )
                throws java.io.IOException
        {
            while( true )
            {
                int tag = input.readTag();
                switch( tag )
                {
                    case 0:
                        return this;
                    default:
                    {
                        if( !WireFormatNano.parseUnknownField( input, tag ) )
                        {
                            return this;
                        }
                        break;
                    }
                    case 10:
                    {
                        // A later occurrence overwrites an earlier one, so the last value read
                        // wins.
                        this.info = input.readString();
                        break;
                    }
                    case 18:
                    {
                        this.type = input.readString();
                        break;
                    }
                    case 26:
                    {
                        this.contact = input.readString();
                        break;
                    }
                    case 34:
                    {
                        this.mode = input.readString();
                        break;
                    }
                    case 42:
                    {
                        this.voiceContent = input.readBytes();
                        break;
                    }
                    case 50:
                    {
                        // Counts how many tag-50 fields follow one another starting at the current
                        // one, then rewinds the input. For this reason the count includes the
                        // value about to be read.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 50 );
                        // Starts at the existing length, so images from this run are appended
                        // after those from earlier merges instead of replacing them.
                        int i = this.appendImages == null ? 0 : this.appendImages.length;
                        byte[][] newArray = new byte[ i + arrayLength ][];
                        if( i != 0 )
                        {
                            java.lang.System.arraycopy( this.appendImages, 0, newArray, 0, i );
                        }
                        // Each iteration reads one value and then consumes the next tag-50 tag
                        // already counted above. For example, with 1 existing image and 3 new
                        // ones, slots 1 and 2 are read in the loop and slot 3 below it. The tag
                        // after the last image is left for the outer loop's readTag.
                        for( ; i < newArray.length - 1; i++ )
                        {
                            newArray[ i ] = input.readBytes();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[ i ] = input.readBytes();
                        this.appendImages = newArray;
                        break;
                    }
                }
            }
        }

        public static Param parseFrom(
                byte[] data )
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom( new Param(), data );
        }

        public static Param parseFrom(
                CodedInputByteBufferNano input )
                throws java.io.IOException
        {
            // Reads until the end of this input, so the stream should hold just one Param.
            return new Param().mergeFrom( input );
        }
    }

    public final static class FeedbackResponse extends
            MessageNano
    {

        /**
         * The same lazily created empty-array cache as in the other message classes.
         */
        private static volatile FeedbackResponse[] _emptyArray;

        public static FeedbackResponse[] emptyArray()
        {
            // Lazily initializes the empty array
            if( _emptyArray == null )
            {
                synchronized( InternalNano.LAZY_INIT_LOCK )
                {
                    if( _emptyArray == null )
                    {
                        _emptyArray = new FeedbackResponse[ 0 ];
                    }
                }
            }
            return _emptyArray;
        }

        // optional CommonResponse base = 1;
        public CommonProtos.CommonResponse base = null;

        public FeedbackResponse()
        {
            clear();
        }

        /**
         * Resets base and the cached size. Both parseFrom methods build a fresh instance rather
         * than reuse an old one.
         */
        public FeedbackResponse clear()
        {
            base = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo( CodedOutputByteBufferNano output )
                throws java.io.IOException
        {
            if( base != null )
            {
                output.writeMessage( 1, base );
            }
            super.writeTo( output );
        }

        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if( base != null )
            {
                size += CodedOutputByteBufferNano
                        .computeMessageSize( 1, base );
            }
            return size;
        }

        @Override
        public FeedbackResponse mergeFrom( CodedInputByteBufferNano input )
                throws java.io.IOException
        {
            while( true )
            {
                int tag = input.readTag();
                switch( tag )
                {
                    case 0:
                        return this;
                    default:
                    {
                        if( !WireFormatNano.parseUnknownField( input, tag ) )
                        {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1, length-delimited. An existing base object is merged into
                    // rather than replaced.
                    case 10:
                    {
                        if( base == null )
                        {
                            base = new CommonProtos.CommonResponse();
                        }
                        input.readMessage( base );
                        break;
                    }
                }
            }
        }

        public static FeedbackResponse parseFrom(
                byte[] data )
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom( new FeedbackResponse(), data );
        }

        public static FeedbackResponse parseFrom(
                CodedInputByteBufferNano input )
                throws java.io.IOException
        {
            // Reads until the end of this input, so the stream should hold one response only.
            return new FeedbackResponse().mergeFrom( input );
        }
    }
}
