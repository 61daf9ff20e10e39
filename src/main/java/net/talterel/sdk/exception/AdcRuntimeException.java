/*
 * Unchecked exception with only a no-argument constructor and no message.
 */
package net.talterel.sdk.exception;

public final class AdcRuntimeException extends RuntimeException {

    public AdcRuntimeException() {
    }

}
