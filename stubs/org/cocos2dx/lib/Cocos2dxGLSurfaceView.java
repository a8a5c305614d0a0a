/*
 * Stand-in for the Cocos2d-x engine's view: a GLSurfaceView with no renderer that takes focus,
 * as the engine's view does, so that key events reach it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        requestFocus();
    }
}
