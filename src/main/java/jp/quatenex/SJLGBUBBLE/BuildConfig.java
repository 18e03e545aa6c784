package jp.quatenex.SJLGBUBBLE;

public final class BuildConfig {
    public final static boolean DEBUG=false;
}
