package com.iflytek.drip.apigateway.util.codec;

/**
 * Checked exception. Only the no-argument and message constructors are public; the ones taking a
 * cause are private.
 */
public final class CodecException extends Exception {

    private static final long SERIAL_VERSION = 1L;

    /**
     * Creates a new instance.
     */
    public CodecException() {
        super();
    }

    /**
     * Creates a new instance.
     */
    public CodecException(final String message) {
        super(message);
    }

    /**
     * Creates a new instance.
     */
    private CodecException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new instance.
     */
    private CodecException(final Throwable cause) {
        super(cause);
    }

}
