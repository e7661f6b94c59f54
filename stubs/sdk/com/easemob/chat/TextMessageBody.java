/*
 * Stand-in for the EaseMob chat SDK (com.easemob): the chat server can't be had here, so it
 * runs in this process.
 */
package com.easemob.chat;

public class TextMessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	/**
	 * Prints as txt:"<text>".
	 */
	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
