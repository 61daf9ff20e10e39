/*
 * Declares a single no-argument finish method that implementers provide.
 */
package net.talterel.sdk.callback;

public interface Finishable {

    void finish();
}
