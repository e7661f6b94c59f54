/*
 * Stand-in for the EaseMob chat SDK (com.easemob): the chat server can't be had here, so it
 * runs in this process.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages between one account and one peer, oldest first.
 */
public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/**
	 * The message with this id, or null.
	 */
	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}
}
