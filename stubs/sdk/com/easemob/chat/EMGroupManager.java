/*
 * Stand-in for the EaseMob chat SDK (com.easemob): the chat server can't be had here, so it
 * runs in this process.
 */
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	// The stand-in server has no groups, so there are none to load.
	public void loadAllGroups() {
	}
}
