/*
 * Builds and sends three requests to the coin billing server: an item list, a balance check and a
 * charge reservation. The list and balance calls fill an HttpRequestModel and pass it, with the
 * caller's listener, to the HttpManager singleton. The reservation works differently. It builds a
 * JSON POST, runs it on the calling thread and parses the reply into a RubyReserveResult that it
 * returns. Exceptions from either path go to the caller.
 */
package jp.quatenex.SJLGBUBBLE.billing;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.SJLGBUBBLE.HostUrl;
import jp.quatenex.SJLGBUBBLE.billing.model.RubyReserveResult;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.HttpRequestModel;
import jp.quatenex.SJLGBUBBLE.http.HttpConstants;
import jp.quatenex.SJLGBUBBLE.http.HttpLoadExecutor;
import jp.quatenex.SJLGBUBBLE.http.HttpManager;
import jp.quatenex.SJLGBUBBLE.http.HttpRequestFactory;
import jp.quatenex.SJLGBUBBLE.http.listener.HttpListener;
import jp.quatenex.SJLGBUBBLE.http.model.HttpResultModel;
import jp.quatenex.SJLGBUBBLE.utils.NationUtil;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * コイン決済　APIクラス
 */
public class RubyAPI {

    /**
     * 루비 아이템 리스트
     * @param context
     * @param httpListener
     * @throws Exception
     */
    public static void executeRubiItemList(Context context, HttpListener httpListener) throws Exception {
        // The market locale comes from the device's nation code and is sent with the current
        // language as request parameters.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("marketLocale", NationUtil.getNationCode(context));
        params.put("language", NationUtil.getCurrentLanguage());
        HttpRequestModel request = new HttpRequestModel();
        request.setUrl(HostUrl.getRubyListUrl());
        request.setHttpType(0);
        request.setMethodType(0);
        request.setUseCache(false);
        request.setUseServer(true);
        request.setTimeout(HttpConstants.DEFAULT_TIMEOUT);
        request.setParams(params);
        HttpManager.getInstance().execute(request, httpListener);
    }

    /**
     * 루비 현황
     * @param context
     * @param httpListener
     * @throws Exception
     */
    public static void executeRubiBalance(Context context, HttpListener httpListener) throws Exception {
        // Same request settings as the item list (no cache, server on, default timeout). Only the
        // URL differs, and no parameters are sent.
        HttpRequestModel request = new HttpRequestModel();
        request.setUrl(HostUrl.getRubyBalance());
        request.setHttpType(0);
        request.setMethodType(0);
        request.setUseCache(false);
        request.setUseServer(true);
        request.setTimeout(HttpConstants.DEFAULT_TIMEOUT);
        request.setParams(null);
        HttpManager.getInstance().execute(request, httpListener);
    }

    /**
     * 루비 충전 예약
     *
     * @param productId
     * @param marketLocation
     * @param currency
     * @param price
     * @param language
     * @throws Exception
     */
    public static RubyReserveResult reserveChargeRuby(String productId, String marketLocation, String currency, String price, String language, boolean isTypeEvent) throws Exception {
        final Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("location", marketLocation);
        paramMap.put("language", language);
        paramMap.put("productId", productId);
        paramMap.put("currency", currency);
        paramMap.put("price", price);

        // Event and normal charges differ only in the URL. The body is the parameter map
        // serialized by Gson and encoded as UTF-8, for example
        // {"location":"JP","productId":"p1",...}.
        final HttpRequestBase request = HttpRequestFactory.createHttpPost(isTypeEvent ? HostUrl.getRubyEventCharge() : HostUrl.getRubyCharge(), null, new StringEntity(new Gson().toJson(paramMap), "UTF-8"));
        HttpParams requestParams = request.getParams();
        // The connection gets 10000 ms (10 seconds) to open, while reads use DEFAULT_TIMEOUT.
        HttpConnectionParams.setConnectionTimeout(requestParams, 10000);
        HttpConnectionParams.setSoTimeout(requestParams, HttpConstants.DEFAULT_TIMEOUT);


        // Blocks the calling thread until the response arrives or a timeout throws.
        HttpResultModel result = new HttpLoadExecutor().execute(request, false);
        // A body that is not valid JSON makes Gson throw. An empty body yields null instead. In
        // either case the reservation handler in RubyBillingManager catches the resulting
        // exception.
        RubyReserveResult rubyResult =new Gson().fromJson(result.getResponseToString(),RubyReserveResult.class);
        return rubyResult;
    }
}
