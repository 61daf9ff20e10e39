package net.talterel.sdk.exception;

/**
 * Custom exception indicating a cause.
 */
public final class AdcCauseException extends Exception {

    /**
     * Constructor.
     */
    public AdcCauseException() {
    }

    /**
     * Constructor.
     * 
     * @param throwable
     *            a cause
     */
    public AdcCauseException(final Throwable throwable) {
        // The cause is passed to Exception, so getMessage falls back to the cause's string.
        super(throwable);
    }
}
