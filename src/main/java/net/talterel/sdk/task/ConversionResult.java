/*
 * ConversionTask fills this mutable holder while reading a conversion response. It keeps the
 * parsed status, point and resAgain values together with the ConversionData that was sent. It
 * starts with zeros and null data. It then passes from the worker thread to onPostExecute, which
 * reads resAgain directly through its package-private field.
 */
package net.talterel.sdk.task;

import net.talterel.sdk.data.ConversionData;

final class ConversionResult {
    final ConversionTask task;

    private int status;
    private float point;
    int resAgain;
    private ConversionData data;

    public ConversionResult(final ConversionTask task) {
        this.task = task;
        status = 0;
        point = 0;
        resAgain = 0;
        data = null;
    }

    public final ConversionData getData() {
        return data;
    }

    public final void setPoint(final float point) {
        this.point = point;
    }

    public final void setStatus(final int status) {
        this.status = status;
    }

    public final void setData(final ConversionData data) {
        this.data = data;
    }

    public final int getStatus() {
        return status;
    }

    public final void setResAgain(final int resAgain) {
        this.resAgain = resAgain;
    }

    public final float getPoint() {
        return point;
    }

    @Override
    public final String toString() {
        // Includes data.toString(), so it expects setData to have been called before.
        final StringBuffer buff = new StringBuffer("Result [status=").append(status);
        buff.append(", point=").append(point).append(", resAgain=").append(resAgain);
        buff.append(", data=").append(data.toString()).append("]");
        return buff.toString();
    }
}
