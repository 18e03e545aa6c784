/*
 * Drives coin purchases through the InAppBilling library, with Google as the payment gateway.
 * initShop registers a reservation handler under the "SHOP_COIN" key. purchaseCoin stores the
 * currency and price in static fields and starts the purchase under that same key. The handler's
 * reservePurchase reads those statics and the event flag to reserve the charge through RubyAPI,
 * and records the returned order id. Because this state is static, it holds one purchase at a
 * time, and setRubyType and purchaseCoin must be called before the reservation runs.
 */
package jp.quatenex.SJLGBUBBLE.billing;

import android.app.Activity;
import android.content.Context;

import java.util.Locale;

import jp.quatenex.SJLGBUBBLE.billing.model.RubyReserveResult;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.SJLGBUBBLE.utils.NationUtil;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.billing.BillingListener;
import jp.quatenex.common.android.billing.BillingResult;
import jp.quatenex.common.android.billing.BillingShopApiHandler;
import jp.quatenex.common.android.billing.InAppBilling;
import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.api.util.HttpUtil;
import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;
import jp.quatenex.common.android.billing.language.ErrorMsgHandler;

public class RubyBillingManager {
	
	private static final String SHOP_COIN = "SHOP_COIN";
	public static final int PURCHASE_FAIL_STORE_CANCEL = 302;
	
	/**
	 * Holds the order id from the last successful reservation. A failed reservation does not reset
	 * it, so the previous id can remain.
	 */
	private static String sOrderId = null;
	
	private static String sCurrency;
	
	private static String sPrice;
	
	/**
	 * Selects the event charge URL during reservation. purchaseCoin does not reset it, so it stays
	 * in effect until setRubyType is called again.
	 */
	private static boolean sIsTypeEvent = false;
	
	public static void setRubyType(boolean isTypeEvent){
		sIsTypeEvent = isTypeEvent;
	}
	
	public interface PurchaseListener {
		public void onPurchaseResult(BillingResult result);
	}
	
	public static void initShop(Context context) {
		BillingManagerGooglePlugin.create();
		InAppBilling.initBilling(context);
		// The key registered here must match the one purchaseCoin passes to purchaseItem, or the
		// purchase will not reach this handler.
		InAppBilling.setShopServer(SHOP_COIN, new CoinBillingShopAPIHandler()); //구매 예약하는 부분
		InAppBilling.setFailLog(context, "https://shop.example/register/log");
	}

	public static void destroy() {
		InAppBilling.onDestroyContext();
	}
	
	/**
	 * currency and price are kept only in statics, because the PurchaseInfo handed to the library
	 * carries no such fields here.
	 */
	public static void purchaseCoin(Activity act, final String hash, String pid, String currency, String price , final PurchaseListener listener) {
		sCurrency = currency;
		sPrice = price;
		PurchaseInfo purchase = new PurchaseInfo();
		// A null or empty hash is replaced by the placeholder "USERHASH_EMPTY".
		if(StringUtils.isNotEmpty(hash)) {
			purchase.userHash = hash;
		} else {
			purchase.userHash = "USERHASH_EMPTY";
		}
		purchase.productId = pid;
		// Java's Locale upper-cases the country, so nation code "jp" with language "ja" gives
		// country "JP". The reservation later sends that country as its location.
		purchase.locale = new Locale(NationUtil.getCurrentLanguage(), NationUtil.getNationCode(act));
		purchase.appstoreLocation = purchase.locale.getCountry();		
		/* PG형태 결정 */	
		purchase.pg = PG.GOOGLE; //구글 결제 사용
		
		/* 코인 구매 시작 */
		InAppBilling.purchaseItem(act,new BillingListener() {
			@Override
			public void onPurchaseResult(BillingResult result) {
				LogObjects.HTTP_LOG.debug("Purchase Item result call Success!!!");
				// With a null listener the result is only logged.
				if(listener != null) {
					listener.onPurchaseResult(result);
				}
			}
		} , SHOP_COIN,purchase);
	}
	
	public static String getOrderId(){
		return sOrderId;
	}

	public static void setOrderId(String id){
		sOrderId = id;
	}
	
	/**
	 * 유저가 아이템을 구매하면 상점서버에서 결제 진행 전에 예약 하는 작업입니다.<br>
	 * 1.구매예약<br>
	 * 2.상점서버에 해당 아이템 구매 예약 처리 <br>
	 * 3.상점서버의 예약 여부 정보 반환 <br>
	 * 4.ReservationResult 형태로 반환 결과 상태 및 교환 ID 저장 <br>
	 *
	 */
	private static class CoinBillingShopAPIHandler implements BillingShopApiHandler {

		/** 구글결제 시 결제 예약 요청*/
		
		@Override
		public ReservationResult reservePurchase(PurchaseInfo purchaseInfo) {
			HttpUtil.checkApiDelay();
			ReservationResult reservationResult = new ReservationResult();
			try {
				// Language here comes from the default Locale, not NationUtil, so it can differ
				// from the language used to build purchase.locale.
				RubyReserveResult reserveRubyResult = RubyAPI.reserveChargeRuby(purchaseInfo.productId, purchaseInfo.locale.getCountry(), sCurrency, sPrice, Locale.getDefault().getLanguage(), sIsTypeEvent);
				reservationResult.status = reserveRubyResult.getResult().getStatus(); //jsonresponse result
				reservationResult.nhnOrderId = reserveRubyResult.getResult().getOrderId();				
				// The order id is appended directly to the confirm address, so that address must
				// end with a separator. For example, base "X/" and id "123" give "X/123/confirm".
				reservationResult.confirmUrl = reserveRubyResult.getResult().getChargeConfirmAddr() + reserveRubyResult.getResult().getOrderId() + "/confirm";										
				setOrderId(reservationResult.nhnOrderId);
			} catch (Exception e) {
				LogObjects.HTTP_LOG.error(e);
				// Any failure, including a null parsed result, gives status 92 and the message for
				// code 292. nhnOrderId and confirmUrl stay null.
				reservationResult.status = 92;
				reservationResult.message = ErrorMsgHandler.getMessage(Locale.getDefault(), 292);
			}
			LogObjects.HTTP_LOG.debug("RubyReserveResult : " + reservationResult.status);
			LogObjects.HTTP_LOG.debug("nhn Order ID : " + reservationResult.nhnOrderId);
			LogObjects.HTTP_LOG.debug("confirm URL : " + reservationResult.confirmUrl);
			return reservationResult;
		}
	}
}
