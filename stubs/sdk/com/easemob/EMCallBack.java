/*
 * Stand-in for the EaseMob chat SDK (com.easemob): the chat server can't be had here, so it
 * runs in this process.
 */
package com.easemob;

/**
 * Told how a login or a send ended.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
