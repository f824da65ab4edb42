package com.iflytek.drip.apigateway.util.codec;

/**
 * Checked exception. Only the no-argument and message constructors are public; the ones taking a
 * cause are private.
 */
public final class DecoderException extends Exception {

    private static final long SERIAL_VERSION = 1L;

    /**
     * Creates a new instance.
     */
    public DecoderException() {
        super();
    }

    /**
     * Creates a new instance.
     */
    public DecoderException(final String message) {
        super(message);
    }

    /**
     * Creates a new instance.
     */
    private DecoderException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new instance.
     */
    private DecoderException(final Throwable cause) {
        super(cause);
    }

}
