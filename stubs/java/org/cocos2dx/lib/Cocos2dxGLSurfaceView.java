/* Stand-in for the cocos2d-x engine's Java side (outside code, not available here): the game's GL view, which starts no GL thread here. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxRenderer renderer;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	/** Keeps the renderer; no GL thread is started, as the host has no GL. */
	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
	}

	/** No GL thread runs, so there is nothing to resume. */
	@Override
	public void onResume() {
	}

	/** No GL thread runs, so there is nothing to pause. */
	@Override
	public void onPause() {
	}

	/** The engine would drop its caches here; nothing is cached. */
	public void onLowMemory() {
	}
}
