/*
 * User adapter for IMelretecUser that sends login, logout, exit and role-data submission to the
 * MelretecGpSDK singleton, which it initializes when constructed.
 */
package com.melretec.gp.plugin;

import android.app.Activity;

import com.melretec.MelretecRoleData;
import com.melretec.IMelretecUser;
import com.melretec.gp.MelretecGpSDK;

public class MelretecGpUser implements IMelretecUser{
	public Activity mActivity;
	
	
	public MelretecGpUser(Activity activity) {
		mActivity = activity;
		// Init runs in the constructor, so the SDK is set up before any login, exit or logout call
		// on this adapter can reach it.
		MelretecGpSDK.getInstance().init();
	}
	
	@Override
	public boolean isHasExitDialog() {
		// Always reports that an exit dialog exists.
		return true;
	}

	@Override
	public void login() {
		MelretecGpSDK.getInstance().login();
	}

	@Override
	public void exit() {
		MelretecGpSDK.getInstance().exit();
	}

	@Override
	public void submitExtraData(MelretecRoleData roleData) {
		MelretecGpSDK.getInstance().submitExtraData(roleData);
		
	}

	@Override
	public void logout() {
		MelretecGpSDK.getInstance().logout();
	}

}
