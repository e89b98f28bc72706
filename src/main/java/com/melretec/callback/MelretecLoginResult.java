package com.melretec.callback;

/**
 * The SDK account a login or switch ends in.
 */
public class MelretecLoginResult {
	public String username;
	public String token;
	public String ext;
}
