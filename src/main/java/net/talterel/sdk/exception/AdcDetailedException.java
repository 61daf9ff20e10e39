/*
 * Checked exception that can carry a message, a cause or neither, and adds no fields of its own.
 */
package net.talterel.sdk.exception;

public final class AdcDetailedException extends Exception {

    public AdcDetailedException() {
    }

    public AdcDetailedException(final String detailMessage) {
        super(detailMessage);
    }

    public AdcDetailedException(final Throwable throwable) {
        super(throwable);
    }
}
