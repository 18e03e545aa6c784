/*
 * Push categories; toPushType maps an exact constant name to its value and falls back to NONE for
 * unknown, differently cased or null names.
 */
package jp.quatenex.SJLGBUBBLE.push.data;

public enum PushType {
    NONE, NOTICE, GIO, GMR, HTR, ASS, FRR, FRA, RCR;

    public static PushType toPushType(String str) {
        PushType type;
        try {
            type = PushType.valueOf(str);
        } catch (Exception e) {
            type = PushType.NONE;
        }

        return type;
    }
}
