/*
 * Stand-in for the EaseMob chat SDK (com.easemob): the chat server can't be had here, so it
 * runs in this process.
 */
package com.easemob.chat;

import android.app.ActivityThread;
import android.content.Context;

/**
 * setAppInited tells the SDK the app's receivers are registered. From then on a message that
 * reaches the logged-in user is broadcast through the app's Context, which the stand-in takes
 * from the running application (the app never hands one over).
 */
public class EMChat {
	private static final EMChat instance = new EMChat();
	private Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public synchronized void setAppInited() {
		appContext = ActivityThread.currentApplication();
	}

	synchronized Context getAppContext() {
		return appContext;
	}
}
