/*
 * Stand-in for the Cocos2d-x engine's activity: it shows the view that onCreateView() returns.
 * No renderer and no native engine; the lifecycle passes through to Activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the view is the content itself, whereas Cocos2d-x puts it in a FrameLayout.
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
