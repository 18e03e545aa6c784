/*
 * Builds the HTTP GET request that reports a device token and provider type to the push
 * registration URL taken from HostUrl.
 */
package jp.quatenex.SJLGBUBBLE.push.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.SJLGBUBBLE.HostUrl;
import jp.quatenex.SJLGBUBBLE.http.HttpRequestFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class PushAPIRequestFactory {

    /**
     * Sends both values as the query pairs "deviceToken" and "providerType";
     * UnsupportedEncodingException from HttpRequestFactory.createHttpGet is passed to the caller.
     */
    public static HttpRequestBase createPushRegistrationRequest(String deviceToken, String providerType) throws UnsupportedEncodingException {

        String url = HostUrl.getPushRegistrationUrl();

        List<NameValuePair> additionalData = new ArrayList<NameValuePair>();
        additionalData.add(new BasicNameValuePair("deviceToken", deviceToken));
        additionalData.add(new BasicNameValuePair("providerType", providerType));

        return HttpRequestFactory.createHttpGet(url, null, additionalData);
    }

}
