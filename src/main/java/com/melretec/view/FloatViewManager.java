package com.melretec.view;

import com.melretec.MelretecSDK;

/**
 * Owns the one floating button: made on the SDK's activity at the first login, shown at every
 * login and hidden at logout.
 */
public class FloatViewManager {
	private static volatile FloatViewManager instance = null;
	private FloatingButtonController floatingButton;

	private FloatViewManager() {
	}

	public static FloatViewManager getInstance() {
		if (instance == null) {
			synchronized (FloatViewManager.class) {
				if (instance == null) {
					instance = new FloatViewManager();
				}
			}
		}
		return instance;
	}

	public void onLogin() {
		if (floatingButton == null) {
			floatingButton = new FloatingButtonController(MelretecSDK.getInstance().getActivity());
		}
		floatingButton.show();
	}

	public void onLogout() {
		if (floatingButton != null) {
			floatingButton.hide();
		}
	}
}
