// Stand-in for the Cocos2d-x engine: the GL view, a plain SurfaceView that owns the renderer.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    /**
     * Here the renderer is made with the view, while the engine's view is handed one through
     * setCocos2dxRenderer.
     */
    private final Cocos2dxRenderer mRenderer = new Cocos2dxRenderer();

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxRenderer getCocos2dxRenderer() {
        return mRenderer;
    }
}
