package com.melretec;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Implemented by the proxy application a channel names first in the SDK config's application
 * list; MelretecApplication forwards its own lifecycle to it.
 */
public interface IMelretecApplicationListener {

	public void onProxyAttachBaseContext(Application application, Context base);

	public void onProxyCreate(Application application);

	public void onProxyConfigurationChanged(Application application, Configuration newConfig);

	public void onTerminate(Application application);
}
