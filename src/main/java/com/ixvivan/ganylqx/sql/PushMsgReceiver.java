/*
 * Handles JPush broadcasts. For the custom-message action, it reads the message text and stores it
 * through MySql.saveMsg; every other action is ignored.
 */
package com.ixvivan.ganylqx.sql;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送的自定义消息，保存到本地数据库（我的消息里显示）
 */
public class PushMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			new MySql(context).saveMsg(message);
		}
	}
}
