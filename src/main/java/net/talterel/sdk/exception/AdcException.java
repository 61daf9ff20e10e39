/*
 * Checked exception with only a no-argument constructor and no message or cause.
 */
package net.talterel.sdk.exception;

public final class AdcException extends Exception {

    public AdcException() {
    }

}
