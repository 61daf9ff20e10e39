/*
 * Checked exception that carries either no message or a given detail message.
 */
package net.talterel.sdk.exception;

public final class AdcMessageException extends Exception {

    public AdcMessageException() {
    }

    public AdcMessageException(final String detailMessage) {
        super(detailMessage);
    }

}
