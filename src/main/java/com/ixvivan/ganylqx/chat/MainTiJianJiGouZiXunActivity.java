/*
 * Runs a one-to-one text chat with the fixed support_account through the EaseMob chat SDK.
 * onCreate binds the adapter to the chat list, registers three broadcast receivers and logs in
 * with the name and password saved in the user preferences; onDestroy unregisters the same three.
 * Sent text becomes a row at once and is delivered on a worker thread, while incoming messages
 * arrive through the new-message broadcast and are appended as server rows. Changes to the list
 * and adapter happen in a receiver or inside runOnUiThread.
 */
package com.ixvivan.ganylqx.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;

public class MainTiJianJiGouZiXunActivity extends Activity {
	private ArrayList<Chat> chat;
	private ListView lv_taocanzixun_show;
	private ChatAdapte adapte;
	private ImageButton btn_sendmsg;
	private EditText et_msgbox;
	private ProgressDialog progressDialog;
	/**
	 * Used both as the conversation id and as the receipt target of every outgoing message.
	 */
	private final String admin = "support_account";
	private NewMessageBroadcastReceiver msgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_tijiantaocan_chakantaocan_zhixun);
		chat = new ArrayList<Chat>();
		et_msgbox = (EditText) findViewById(R.id.et_msgbox);

		lv_taocanzixun_show = (ListView) findViewById(R.id.lv_taocanzixun_show);
		lv_taocanzixun_show.setDividerHeight(0);
		adapte = new ChatAdapte(chat, this);
		lv_taocanzixun_show.setAdapter(adapte);
		// Credentials come from the user preferences file; the second argument of each getString
		// is what is returned when the key is absent.
		SharedPreferences sharedPreference = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		String username = sharedPreference.getString("username", "demo_user");
		String pwd = sharedPreference.getString("psw", "PASSWORD_PLACEHOLDER");

		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// All three receivers use priority 5, which orders them against other receivers of the
		// same actions when the broadcast is delivered in order.
		intentFilter.setPriority(5);
		registerReceiver(msgReceiver, intentFilter);

		// ack消息监听单独注册
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(5);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance()
						.getDeliveryAckMessageBroadcastAction());
		deliveryAckMessageIntentFilter.setPriority(5);
		registerReceiver(deliveryAckMessageReceiver,
				deliveryAckMessageIntentFilter);
		EMChat.getInstance().setAppInited();
		loginUser(username, pwd);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		unregisterReceiver(ackMessageReceiver);
		unregisterReceiver(deliveryAckMessageReceiver);
		super.onDestroy();
	}

	public void myClick(View v) throws EaseMobException {
		switch (v.getId()) {
		case R.id.btn_main_tijiantaocan_chakantaocan_back:
			finish();
			break;
		case R.id.btn_zixun_home:
			// Sets MainActivity's static isMain flag so its onResume switches back to the first
			// tab before clearing the flag.
			MainActivity.isMain = true;
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_sendmsg:
			// Appending an empty string turns the Editable into a String; only zero-length text is
			// refused, so text made only of spaces is still sent.
			String msg = et_msgbox.getText() + "";
			if ("".equals(msg)) {
				Toast.makeText(this, "发送的消息不能为空", 200).show();
			} else {

				sendMsg(msg);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The message row is added at once with isSuccess false, so it shows a spinner until the send
	 * succeeds. Sending happens on a worker thread. Every callback posts to the UI thread because
	 * the list and adapter may be touched only there.
	 */
	private void sendMsg(final String msg) {
		final Chat chatmsg = new Chat();
		chatmsg.setChat(msg);
		chat.add(chatmsg);
		adapte.notifyDataSetChanged();
		et_msgbox.setText("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(admin);
				EMMessage message = EMMessage
						.createSendMessage(EMMessage.Type.TXT);
				TextMessageBody txtBody = new TextMessageBody(msg);
				message.addBody(txtBody);
				// The same account is given as receipt target, and the message is added to the
				// local conversation before sendMessage is called.
				message.setReceipt(admin);
				conversation.addMessage(message);
				EMChatManager.getInstance().sendMessage(message,
						new EMCallBack() {

							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										chatmsg.setSuccess(true);
										adapte.notifyDataSetChanged();
										lv_taocanzixun_show
												.setSelection(lv_taocanzixun_show
														.getBottom());
										Toast.makeText(
												MainTiJianJiGouZiXunActivity.this,
												"发送成功！", 300).show();
										// the box was emptied at sending; clear it only if it still
										// holds what was sent, not what was typed since
										if (msg.equals(et_msgbox.getText().toString())) {
											et_msgbox.setText("");
										}
									}
								});
							}

							@Override
							public void onProgress(int arg0, String arg1) {

							}

							@Override
							public void onError(int arg0, String arg1) {
								// On failure only a toast is shown; chatmsg keeps isSuccess false,
								// so its row keeps the spinner.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												MainTiJianJiGouZiXunActivity.this,
												"发送失败！", 300).show();
									}
								});

							}
						});
			}
		}).start();

	}

	public void loginUser(String username, String pwd) {
		pgDialog();
		// The progress dialog opened by pgDialog stays up until one of the two callbacks dismisses
		// it, so pgDialog must run first to set the field.
		EMChatManager.getInstance().login(username, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 加载所有群组和会话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						progressDialog.dismiss();
						// This runnable already runs on the UI thread, where runOnUiThread
						// executes the toast immediately.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										MainTiJianJiGouZiXunActivity.this,
										"登陆聊天服务器成功！", 300).show();
							}
						});
					}
				});
			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int arg0, String arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(MainTiJianJiGouZiXunActivity.this,
								"登陆聊天服务器失败！", 300).show();
					}
				});
			}
		});

	}

	public void pgDialog() {
		progressDialog = ProgressDialog.show(this, "请稍后", "正在为你登录聊天服务器..");
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// msgFrom and msgType feed only the log line; msgId is used again below to fetch the
			// message from the chat manager.
			String msgId = intent.getStringExtra("msgid");
			String msgFrom = intent.getStringExtra("from");
			int msgType = intent.getIntExtra("type", 0);
			Log.d("main", "new message id:" + msgId + " from:" + msgFrom
					+ " type:" + msgType);
			// 根据msgId取出消息并更新界面
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			Chat chatmsg = new Chat();
			String txt = message.getBody().toString();
			// Drops the first five characters and the last one of the body's string form; a
			// 12-character string leaves characters 5 to 10, six in all, and a string shorter than
			// 6 characters makes substring throw.
			txt = txt.substring(5, txt.length() - 1);
			chatmsg.setChat(txt);
			// Marked as server so the adapter shows it in the customer layout, with the text in
			// tv_customer_msg.
			chatmsg.setIsserver(true);
			chat.add(chatmsg);
			adapte.notifyDataSetChanged();
			lv_taocanzixun_show.setSelection(lv_taocanzixun_show.getBottom());
		}
	}

	/**
	 * Handles read acks: stops the broadcast reaching lower-priority receivers, then sets isAcked
	 * on the SDK message only if both the sender's conversation and the message id are found; an
	 * unknown sender or id changes nothing.
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 拦截广播，不再向下传递
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {
					msg.isAcked = true;
				}
			}

			adapte.notifyDataSetChanged();
		}
	};
	/**
	 * Same steps as ackMessageReceiver, but for delivery acks, setting isDelivered instead.
	 */
	private BroadcastReceiver deliveryAckMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 拦截广播，不再向下传递
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				// 把message设为已送达
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					msg.isDelivered = true;
				}
			}

			adapte.notifyDataSetChanged();
		}
	};
}
