/*
 * Stand-in for QuateVan's common library (not the vendor's code): a StringBuilder that adds lines.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

public class MAStringBuilder {

    private final StringBuilder buf = new StringBuilder();

    /** Appends the line and a line break. */
    public void appendln(String line) {
        buf.append(line).append('\n');
    }

    @Override
    public String toString() {
        return buf.toString();
    }
}
