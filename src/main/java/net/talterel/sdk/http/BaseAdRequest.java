/*
 * GET request whose URL gets four query parameters appended from DeviceInfo: site, encoded device
 * ID and two config values. @SneakyThrows lets the checked URISyntaxException from new URI leave
 * the constructor undeclared.
 */
package net.talterel.sdk.http;

import java.net.URI;

import lombok.SneakyThrows;

import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.Logger;

import org.apache.http.client.methods.HttpGet;

public class BaseAdRequest extends HttpGet {

    @SneakyThrows
    public BaseAdRequest(final String urlStr) {
        // super must run first, so the plain URL is set once and then replaced by the one with
        // parameters.
        super(urlStr);
        String uri = urlStr;
        uri = DeviceInfo.addUrlParam(uri, "_site", DeviceInfo.getAppMediaId());
        uri = DeviceInfo.addUrlParam(uri, "_euid", DeviceInfo.getEncodedDeviceId());
        uri = DeviceInfo.addUrlParam(uri, "suid", DeviceInfo.getConfigPrimary());
        uri = DeviceInfo.addUrlParam(uri, "sad", DeviceInfo.getConfigSecondary());

        this.setURI(new URI(uri));
        String message = "REQUEST URL:" + uri;
        Logger.logDebug();
    }

}
