/*
 * Implements every IMelretecActivityCallBack method with an empty body, so a subclass overrides
 * only the events it uses and the rest do nothing.
 */
package com.melretec;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Empty implementation, so a channel overrides only the calls it needs.
 */
public class MelretecActivityCallBack implements IMelretecActivityCallBack {

	/**
	 * No default here calls super or any other object, so work added to a default runs for every
	 * subclass that does not override it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent newIntent) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
}
