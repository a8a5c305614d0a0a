/*
 * A NativeActivity subclass that adds nothing to the platform's onCreate.
 */
package com.telnelor.bleachcard;

import android.app.NativeActivity;
import android.os.Bundle;

public class Cocos2dxActivity extends NativeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
