/*
 * Login, logout, exit and role reporting for a channel account plugin, plus one boolean query.
 */
package com.melretec;

/**
 * A channel's account plugin (PLUGIN_TYPE_USER).
 */
public interface IMelretecUser {

	public void login();

	public void logout();

	public void exit();

	public void submitExtraData(MelretecRoleData roleData);

	public boolean isHasExitDialog();
}
