/*
 * Base for a codec that works in blocks of 3 raw bytes to 4 encoded characters with '=' padding.
 * decode drives the subclass's encode twice on a fresh Context, first with the whole input and
 * then with a negative length, and then drains the output buffer through readResults.
 * ensureBufferSize gives subclasses a growable output buffer, and getEncodedLength predicts output
 * size including line separators.
 */
package com.iflytek.drip.apigateway.util.codec.encoding;

public abstract class BaseNCodec {
    /**
     * Set to 3 and 4 by the constructor, matching the block sizes used by getEncodedLength.
     */
    private final int unencodedBlockSize;
    private final int encodedBlockSize;
    protected final int lineLength;
    private final int lineSeparatorLength;
    protected final byte padChar;
    @Deprecated
    protected final byte pad;

    protected BaseNCodec(int lineLength, int lineSeparatorLength) {
        this(lineLength, lineSeparatorLength, (byte) 0);
    }

    // padByte is ignored; the padding byte is always '='
    private BaseNCodec(int lineLength, int lineSeparatorLength, byte padByte) {
        // 61 is the ASCII code of '='.
        this.pad = 61;
        this.unencodedBlockSize = 3;
        this.encodedBlockSize = 4;
        // Rounds line length down to a multiple of 4, so 76 stays 76 and 75 becomes 72; a
        // non-positive length or separator length gives 0, which turns wrapping off.
        this.lineLength = lineLength > 0 && lineSeparatorLength > 0 ? lineLength / this.encodedBlockSize * this.encodedBlockSize : 0;
        this.lineSeparatorLength = lineSeparatorLength;
        this.padChar = this.pad;
    }

    protected abstract boolean isInAlphabet(byte b);

    /**
     * Copies up to bAvail pending bytes from readPos and releases the buffer once everything is
     * read; it returns -1 only when there is no buffer and eof is set, and 0 when nothing is
     * pending yet.
     */
    private static int readResults(byte[] b, int bAvail, Context context) {
        if (context.buffer != null) {
            int len = Math.min(context.pos - context.readPos, bAvail);
            System.arraycopy(context.buffer, context.readPos, b, 0, len);
            context.readPos += len;
            if (context.readPos >= context.pos) {
                context.buffer = null;
            }
            return len;
        } else if (context.eof) {
            return -1;
        } else {
            return 0;
        }
    }

    protected static byte[] ensureBufferSize(int size, Context context) {
        // The first call allocates 8192 bytes and resets both positions; later calls double the
        // buffer, keep its contents and leave pos and readPos unchanged.
        if (context.buffer == null || context.buffer.length < context.pos + size) {
            byte[] b;
            if (context.buffer == null) {
                context.buffer = new byte[8192];
                context.pos = 0;
                context.readPos = 0;
            } else {
                b = new byte[(context.buffer.length * 2)];
                System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
                context.buffer = b;
            }
        }
        return context.buffer;
    }

    abstract void encode(byte[] in, int inPos, int inAvail, Context context);

    public final byte[] decode(byte[] in) {
        if (in == null) {
            return null;
        }
        int len = in.length;
        // An empty array is returned as the same instance instead of a new one.
        if ((in != null ? in.length : 0) == 0) {
            return in != null ? in : null;
        } else {
            Context context = new Context();
            encode(in, 0, len, context);
            // a negative length signals end of input
            encode(in, 0, -1, context);
            // The result is sized to every unread byte, so one readResults call drains the whole
            // buffer.
            byte[] result = new byte[(context.pos - context.readPos)];
            readResults(result, result.length, context);
            return result;
        }
    }

    protected final boolean containsAlphabetOrPad(byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (byte element : arrayOctet) {
            // Returns true at the first pad or alphabet byte; null or empty input gives false.
            if (this.padChar == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    public final long getEncodedLength(byte[] pArray) {
        // Rounds up to whole blocks: 10 bytes make (10+2)/3 = 4 blocks, or 16 characters; with
        // lineLength 76 and a 2-byte separator, (76+16-1)/76 = 1 line adds 2 more, for 18.
        long len = (long) ((pArray.length + this.unencodedBlockSize - 1) / this.unencodedBlockSize) * this.encodedBlockSize;
        if (this.lineLength > 0) {
            return len + (((this.lineLength + len) - 1) / this.lineLength) * this.lineSeparatorLength;
        }
        return len;
    }

    /**
     * Holds per-call buffer and position state; decode creates a new one on each call, so no state
     * carries over between inputs.
     */
    static final class Context {
        byte[] buffer;
        int currentLinePos;
        boolean eof;
        int ibitWorkArea;
        int modulus;
        int pos;
        int readPos;
    }
}
