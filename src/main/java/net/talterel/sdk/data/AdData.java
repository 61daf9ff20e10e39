/*
 * Serializable holder for one ad's listing data: identifiers, display text, link and image URLs,
 * prices, reward, point and category values, plus install and impression flags.
 * ConversionController reads the article ID, price, appSearcher value, installed flag and action
 * type to build the stored ConversionData record. The class only gets and sets values; type,
 * reward and categoryId have setters but no getters, so they show only in toString.
 */
package net.talterel.sdk.data;

import java.io.Serializable;

/**
 * Container for ad data.
 */
public final class AdData implements Serializable {

    /**
     * Fields start null, zero or false, except oldPrice at -1 and conversionActionType at "0".
     */
    private String articleId = null;
    private String appId = null;
    private String marketId = null;
    private String title = null;
    private String description = null;
    private String detail = null;
    private String cvCondition = null;
    private String linkUrl = null;
    private String marketName = null;
    private String type = null;
    private String imageIcon = null;
    /**
     * ConversionController copies this value into ConversionData.packageName, which
     * sendPendingConversions checks against installed packages.
     */
    private String appSearcher = null; // package name
    private int price = 0;
    /**
     * Starts at -1 rather than 0, so an old price that was never set differs from an old price of
     * 0.
     */
    private int oldPrice = -1;
    private int reward = 0;
    private float point = 0;
    private String category = null;
    private int categoryId = 0;
    private String impUrl = null;
    /**
     * Read when a conversion record is saved or updated; true at save time marks the record sent
     * immediately, and a later true triggers the install-time stamp.
     */
    private boolean installed = false;
    /**
     * Changed only through markImpSent, so once true it cannot be cleared on this object.
     */
    private boolean impSent = false;
    /**
     * The default "0" is treated like an empty value by sendPendingConversions, so the conversion
     * goes through the network task.
     */
    private String conversionActionType = "0";

    public final String getArticleId() {
        return articleId;
    }

    public final void setArticleId(final String articleId) {
        this.articleId = articleId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(final String description) {
        this.description = description;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setDetail(final String detail) {
        this.detail = detail;
    }

    public final String getCvCondition() {
        return cvCondition;
    }

    public final void setCvCondition(final String cvCondition) {
        this.cvCondition = cvCondition;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(final String appId) {
        this.appId = appId;
    }

    public final String getMarketId() {
        return marketId;
    }

    public final void setMarketId(final String marketId) {
        this.marketId = marketId;
    }

    public final String getMarketName() {
        return marketName;
    }

    public final void setMarketName(final String marketName) {
        this.marketName = marketName;
    }

    public final String getLinkUrl() {
        return linkUrl;
    }

    public final void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public final void setType(final String type) {
        this.type = type;
    }

    public final String getImageIcon() {
        return imageIcon;
    }

    public final void setImageIcon(final String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public final String getAppSearcher() {
        return appSearcher;
    }

    public final void setAppSearcher(final String appSearcher) {
        this.appSearcher = appSearcher;
    }

    public final int getPrice() {
        return price;
    }

    /**
     * Any price above 0 copied into the stored record puts it on the paid path, which waits after
     * install before sending.
     */
    public final void setPrice(final int price) {
        this.price = price;
    }

    public final int getOldPrice() {
        return oldPrice;
    }

    public final void setOldPrice(final int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public final void setReward(final int reward) {
        this.reward = reward;
    }

    public final float getPoint() {
        return point;
    }

    public final void setPoint(final float point) {
        this.point = point;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(final String category) {
        this.category = category;
    }

    public final void setCategoryId(final int categoryId) {
        this.categoryId = categoryId;
    }

    public final String getImpUrl() {
        return impUrl;
    }

    public final void setImpUrl(final String impUrl) {
        this.impUrl = impUrl;
    }

    public final boolean isInstalled() {
        return installed;
    }

    public final void setInstalled(final boolean installed) {
        this.installed = installed;
    }

    public final boolean isImpSent() {
        return impSent;
    }

    public final void markImpSent() {
        this.impSent = true;
    }

    public final String getConversionActionType() {
        return conversionActionType;
    }

    /**
     * Any value other than null, empty or "0" that reaches the stored record makes the conversion
     * be marked sent locally without a request.
     */
    public final void setConversionActionType(final String conversionActionType) {
        this.conversionActionType = conversionActionType;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AdcAdData [articleId=");
        builder.append(articleId);
        builder.append(", appId=");
        builder.append(appId);
        builder.append(", marketId=");
        builder.append(marketId);
        builder.append(", title=");
        builder.append(title);
        builder.append(", description=");
        builder.append(description);
        builder.append(", detail=");
        builder.append(detail);
        builder.append(", cvCondition=");
        builder.append(cvCondition);
        builder.append(", linkUrl=");
        builder.append(linkUrl);
        builder.append(", marketName=");
        builder.append(marketName);
        builder.append(", type=");
        builder.append(type);
        builder.append(", imageIcon=");
        builder.append(imageIcon);
        builder.append(", appSearcher=");
        builder.append(appSearcher);
        builder.append(", price=");
        builder.append(price);
        builder.append(", oldPrice=");
        builder.append(oldPrice);
        builder.append(", reward=");
        builder.append(reward);
        builder.append(", point=");
        builder.append(point);
        builder.append(", category=");
        builder.append(category);
        builder.append(", categoryId=");
        builder.append(categoryId);
        builder.append(", impUrl=");
        builder.append(impUrl);
        builder.append(", isInstalled=");
        builder.append(installed);
        builder.append(", isImpSend=");
        builder.append(impSent);
        builder.append(", conversionActionType=");
        builder.append(conversionActionType);
        builder.append("]");
        return builder.toString();
    }

}
