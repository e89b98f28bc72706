/*
 * Twelve hooks, one per game activity event, with onCreate taking no Bundle;
 * MelretecActivityCallBack implements all of them as no-ops.
 */
package com.melretec;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, as MelretecSDK forwards it to a channel.
 */
public interface IMelretecActivityCallBack {

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onBackPressed();

	public void onConfigurationChanged(Configuration newConfig);

	public void onCreate();

	public void onDestroy();

	public void onNewIntent(Intent newIntent);

	public void onPause();

	/**
	 * The two arrays arrive as Android gave them, so grantResults[i] answers permissions[i].
	 */
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

	public void onRestart();

	public void onResume();

	public void onStart();

	public void onStop();
}
