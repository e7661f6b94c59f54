/*
 * Stand-in for the EaseMob chat SDK (com.easemob): the chat server can't be had here, so it
 * runs in this process.
 */
package com.easemob.chat;

import java.util.UUID;

/**
 * One chat message. createSendMessage makes it from the logged-in user; setFrom lets a caller
 * send as another account (how a message from elsewhere reaches the logged-in user here).
 */
public class EMMessage {
	public enum Type {
		TXT
	}

	public boolean isAcked;
	public boolean isDelivered;
	private final String msgId;
	private final Type type;
	private String from;
	private String to;
	private TextMessageBody body;

	EMMessage(String msgId, Type type) {
		this.msgId = msgId;
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(UUID.randomUUID().toString(), type);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/**
	 * Names the receiving account.
	 */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}
}
