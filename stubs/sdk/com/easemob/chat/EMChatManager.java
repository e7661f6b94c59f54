/*
 * Stand-in for the EaseMob chat SDK (com.easemob): the chat server can't be had here, so it
 * runs in this process.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's accounts and every account's conversations (by peer), and the one user logged in
 * on this device. A message sent to the logged-in user is kept in their conversation with the
 * sender and, once the app is inited, announced by the ordered broadcast
 * getNewMessageBroadcastAction() with extras "msgid", "from" and "type" (the Type's ordinal).
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public String getNewMessageBroadcastAction() {
		return "com.easemob.chat.NEW_MESSAGE";
	}

	public String getAckMessageBroadcastAction() {
		return "com.easemob.chat.ACK_MESSAGE";
	}

	public String getDeliveryAckMessageBroadcastAction() {
		return "com.easemob.chat.DELIVERY_ACK_MESSAGE";
	}

	/**
	 * Refuses a name that is already taken.
	 */
	public synchronized void createAccountOnServer(String username,
			String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException("user already exists: " + username);
		}
		accounts.put(username, password);
	}

	/**
	 * Logs in when the account exists with this password, and answers on the calling thread.
	 */
	public void login(String username, String password, EMCallBack callback) {
		boolean known;
		synchronized (this) {
			known = password != null && password.equals(accounts.get(username));
			if (known) {
				currentUser = username;
			}
		}
		if (known) {
			callback.onSuccess();
		} else {
			callback.onError(1, "invalid username or password");
		}
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	// Conversations live in memory for as long as the process, so there is nothing to load.
	public void loadAllConversations() {
	}

	/**
	 * The logged-in user's conversation with this peer, made empty the first time.
	 */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	private EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> byPeer = conversations.get(owner);
		if (byPeer == null) {
			byPeer = new HashMap<String, EMConversation>();
			conversations.put(owner, byPeer);
		}
		EMConversation conversation = byPeer.get(peer);
		if (conversation == null) {
			conversation = new EMConversation();
			byPeer.put(peer, conversation);
		}
		return conversation;
	}

	/**
	 * The message with this id in any of the logged-in user's conversations, or null.
	 */
	public synchronized EMMessage getMessage(String msgId) {
		Map<String, EMConversation> byPeer = conversations.get(currentUser);
		if (byPeer != null) {
			for (EMConversation conversation : byPeer.values()) {
				EMMessage message = conversation.getMessage(msgId);
				if (message != null) {
					return message;
				}
			}
		}
		return null;
	}

	/**
	 * Delivers a copy of the message into the receiver's conversation with the sender. The
	 * sender keeps its own copy by adding it to its conversation itself, as the app does. The
	 * sender must be an account; a receiver without one yet finds the message kept for it.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String from = message.getFrom();
		String to = message.getTo();
		boolean known;
		Intent broadcast = null;
		Context context;
		synchronized (this) {
			known = accounts.containsKey(from);
			context = EMChat.getInstance().getAppContext();
			if (known) {
				EMMessage delivered = new EMMessage(message.getMsgId(),
						message.getType());
				delivered.setFrom(from);
				delivered.setReceipt(to);
				delivered.addBody(message.getBody());
				conversation(to, from).addMessage(delivered);
				if (to.equals(currentUser) && context != null) {
					broadcast = new Intent(getNewMessageBroadcastAction());
					broadcast.putExtra("msgid", delivered.getMsgId());
					broadcast.putExtra("from", from);
					broadcast.putExtra("type", delivered.getType().ordinal());
				}
			}
		}
		if (!known) {
			callback.onError(2, "no such sender");
			return;
		}
		if (broadcast != null) {
			context.sendOrderedBroadcast(broadcast, null);
		}
		callback.onSuccess();
	}
}
