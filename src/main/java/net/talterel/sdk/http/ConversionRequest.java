/*
 * Builds the conversion GET request for one article: the base URL comes from the
 * net.talterel.sdk.server system property, or a fallback when it is unset. BaseAdRequest adds its
 * shared parameters, then article, hashed device ID, site key and a signature built from the
 * article ID are appended.
 */
package net.talterel.sdk.http;

import java.net.URI;

import lombok.SneakyThrows;

import net.talterel.sdk.LogConfig;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.Logger;

public final class ConversionRequest extends BaseAdRequest implements LogConfig {

    @SneakyThrows
    public ConversionRequest(final String articleId) {
        super(System.getProperty("net.talterel.sdk.server", "https://t.adnetwork.example") + "/ad/p/cv");
        // Reads back the URL already holding the base parameters, so the new ones follow them.
        String uri = getURI().toString();
        uri = DeviceInfo.addUrlParam(uri, "_article", articleId);
        uri = DeviceInfo.addUrlParam(uri, "_reuid", DeviceInfo.getHashedDeviceId());
        uri = DeviceInfo.addUrlParam(uri, "_site_key", DeviceInfo.getAppMediaKey());
        uri = DeviceInfo.addUrlParam(uri, "_check", DeviceInfo.buildSignature(articleId));
        setURI(new URI(uri));
        String message = "CONVERSION REQUEST URL:" + uri;
        Logger.logDebug();
    }
}
