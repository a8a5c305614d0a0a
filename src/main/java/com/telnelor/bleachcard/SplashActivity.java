/*
 * Shows a full-screen splash layout for 1.5 seconds, then starts AppActivity and finishes itself,
 * so Back from the game does not return here.
 */
package com.telnelor.bleachcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.telnelor.bleachcard.uc.R;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the game screen opens.
     */
    private static long SPLASH_DURATION = 1500L;

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 是否显示闪屏
        boolean showSplash = true;
        if (showSplash) {
            // The title and fullscreen settings come before setContentView, because
            // requestWindowFeature fails once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_splash);

            // The Runnable is posted to this activity's own handler, so onDestroy can cancel it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, SPLASH_DURATION);
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(SplashActivity.this, AppActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onDestroy() {
        // Back during the delay finishes the splash: the game screen is then not opened.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
