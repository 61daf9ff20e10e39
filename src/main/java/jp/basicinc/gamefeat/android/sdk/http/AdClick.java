/*
 * Holds the package id and ad id parsed from an ad link, which click reporting and market opening
 * read back.
 */
package jp.basicinc.gamefeat.android.sdk.http;

public final class AdClick {
    protected String adId;
    protected String pid;

    public AdClick(String pid, String adId) {
        this.pid = pid;
        this.adId = adId;
    }

    public final String getPid() {
        return this.pid;
    }

    public final String getAdId() {
        return this.adId;
    }
}
