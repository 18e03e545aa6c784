/*
 * Sends a device token to the service server when a bid is present. The provider is named NNI for
 * the NOKIA and CHINA nations and GCM for all others. The request comes from
 * PushAPIRequestFactory, gets the default connect and read timeouts, and runs through
 * HttpLoadExecutor, which returns the result directly. A response that HttpUtils does not count as
 * normal is logged and reported to NeloLog with the token and response text, but is not thrown.
 * Exceptions from building or running the request reach the caller.
 */
package jp.quatenex.SJLGBUBBLE.push;

import nhn.china.NeloLog;

import jp.quatenex.SJLGBUBBLE.UserData;
import jp.quatenex.SJLGBUBBLE.conf.BubbleConfig;
import jp.quatenex.SJLGBUBBLE.http.HttpConstants;
import jp.quatenex.SJLGBUBBLE.http.HttpLoadExecutor;
import jp.quatenex.SJLGBUBBLE.http.HttpUtils;
import jp.quatenex.SJLGBUBBLE.http.model.HttpResultModel;
import jp.quatenex.SJLGBUBBLE.push.util.PushAPIRequestFactory;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.lang.StringUtils;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class OfflinePushRegistrationManager {

    public static void registerToServiceServer(String deviceToken) throws Exception {

        // With an empty bid the call does nothing and no request is sent.
        if (!StringUtils.isEmpty(UserData.bid)) {
            String pushProvider = "GCM";
            if (BubbleConfig.BubbleNation.NOKIA == BubbleConfig.getBubbleNation()
                    || BubbleConfig.BubbleNation.CHINA == BubbleConfig.getBubbleNation()) {
                pushProvider = "NNI";
            }

            HttpRequestBase httpRequest = PushAPIRequestFactory.createPushRegistrationRequest(deviceToken, pushProvider);
            HttpParams httpParams = httpRequest.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, HttpConstants.DEFAULT_TIMEOUT);

            // http execute
            HttpLoadExecutor executor = new HttpLoadExecutor();
            HttpResultModel resultModel = executor.execute(httpRequest, false);

            if (!HttpUtils.isNormalResponse(resultModel.getResCode())) {
                LogObjects.HTTP_LOG.error("Fail push registration.");

                // Sets the user id before the error call so the report is tagged with this bid.
                NeloLog.setUserID("" + UserData.bid);
                NeloLog.error("FAIL PUSH REG", "Fail push registration. deviceToken : " + deviceToken + ", responseStr : " + resultModel.getResponseToString(), "registerToServiceServer");
            }
        }
    }
}
