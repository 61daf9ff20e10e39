/*
 * Serializable record of one article's conversion state, encoded to a string and stored under its
 * article ID by ConversionController. Its installed flag, first install time and sent flag carry
 * it through sendPendingConversions: waiting for install, then for a paid record waiting out the
 * delay, then sent.
 */
package net.talterel.sdk.data;

import java.io.Serializable;

/**
 * Container class for storing conversion data.
 */
public final class ConversionData implements Serializable {

    private String articleId = null;
    private boolean installed = false;
    /**
     * Only markConversionSent changes this, and only to true, so a sent record stays sent.
     */
    private boolean conversionSent = false;
    /**
     * 0 means no install time is stamped yet; sendPendingConversions then stamps it instead of
     * comparing it against the wait.
     */
    private long firstInstallTime = 0; // ms
    private int price = 0;
    private String packageName = null;
    /**
     * Same default as in AdData; "0", null and empty let the record be sent by the task, any other
     * value marks it sent locally.
     */
    private String conversionActionType = "0";

    public final String getArticleId() {
        return articleId;
    }

    public final void setArticleId(final String articleId) {
        this.articleId = articleId;
    }

    public final long getFirstInstallTime() {
        return firstInstallTime;
    }

    public final void setFirstInstallTime(final long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public final int getPrice() {
        return price;
    }

    public final void setPrice(final int price) {
        this.price = price;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public final boolean isInstalled() {
        return installed;
    }

    public final void setInstalled(final boolean isInstalled) {
        this.installed = isInstalled;
    }

    public final boolean isConversionSent() {
        return conversionSent;
    }

    public final void markConversionSent() {
        this.conversionSent = true;
    }

    public final String getConversionActionType() {
        return conversionActionType;
    }

    public final void setConversionActionType(final String conversionActionType) {
        this.conversionActionType = conversionActionType;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // The sent flag's label reads isConversionSended, which log searches must match.
        builder.append("AdcConversionData [articleId=");
        builder.append(articleId);
        builder.append(", isInstalled=");
        builder.append(installed);
        builder.append(", isConversionSended=");
        builder.append(conversionSent);
        builder.append(", firstInstallTime=");
        builder.append(firstInstallTime);
        builder.append(", price=");
        builder.append(price);
        builder.append(", packageName=");
        builder.append(packageName);
        builder.append(", conversionActionType=");
        builder.append(conversionActionType);
        builder.append("]");
        return builder.toString();
    }

}
