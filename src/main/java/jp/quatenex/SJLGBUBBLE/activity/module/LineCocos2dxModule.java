/*
 * Lifecycle hooks a module receives from its host: onCreate with a Context, then resume, pause and
 * destroy.
 */
package jp.quatenex.SJLGBUBBLE.activity.module;

import android.content.Context;

public interface LineCocos2dxModule {
    public void onCreate(Context ctx);
    public void onResume();
    public void onPause();
    public void onDestroy();
}
