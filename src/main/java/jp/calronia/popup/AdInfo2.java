/*
 * Holds one parsed ad: the click-through link, the image address, a numeric ad id and an action
 * type string. AdParser fills it from JSON, and ExitDialog reads the link and treats action type
 * "APP" as an app ad.
 */
package jp.calronia.popup;

import java.io.Serializable;

final class AdInfo2 implements Serializable {
    private String link;
    private String imageUrl;
    private int adId;
    private String actionType;

    public final String getLink() {
        return link;
    }

    public final void setAdId(int aId) {
        this.adId = aId;
    }

    public final void setLink(String aLink) {
        link = aLink;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String aUrl) {
        imageUrl = aUrl;
    }

    public final int getAdId() {
        return adId;
    }

    public final void setActionType(String str) {
        actionType = str;
    }

    public final String getActionType() {
        return actionType;
    }
}
