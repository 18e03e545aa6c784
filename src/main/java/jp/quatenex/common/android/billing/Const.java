/*
 * Holds shared string constants for billing code: a log tag, an app store identifier and a
 * purchase result URL.
 */
package jp.quatenex.common.android.billing;

/**
 * Billing Library 相關常量。
 */
public class Const {
    
    public static final String TAG = "billing";
    
    public static final String APPSTORE = "GOOGLE";
    
    public static final String PURCHASE_RESULT_URL = "purchaseitem://result";
    
}
