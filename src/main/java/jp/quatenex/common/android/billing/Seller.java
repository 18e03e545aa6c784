/*
 * Deprecated enum of seller accounts whose toString returns the account name instead of the
 * constant name, for example NJDEVKR gives "njdevkr".
 */
package jp.quatenex.common.android.billing;

/**
 * 賣家帳號。已廢棄。
 * 
 * @deprecated
 */
@Deprecated
public enum Seller {
    /**
     * 表示賣家帳號是 "naverjapan"
     */
    NAVER_JAPAN,
    /**
     * 表示賣家帳號是 "njdevkr"
     */
    NJDEVKR,
    /**
     * 表示賣家帳號是 "dev1"
     */
    DEVELOPER1;
    
    @Override
    public String toString() {
        // Starts empty so a constant without a matching case below would yield an empty string;
        // each of the three constants has a case.
        String value = "";
        switch (this) {
            case NAVER_JAPAN:
                value = "naverjapan";
                break;
            case NJDEVKR:
                value = "njdevkr";
                break;
            case DEVELOPER1:
                value = "dev1";
                break;
        }
        return value;
    }
}
