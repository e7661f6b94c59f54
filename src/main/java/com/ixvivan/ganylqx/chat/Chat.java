package com.ixvivan.ganylqx.chat;

/**
 * One chat line. isserver marks an incoming reply, and isSueess hides the sending spinner.
 */
public class Chat {
	private String chat;

	private boolean isserver;

	private boolean isSueess;

	public boolean isSueess() {
		return isSueess;
	}

	public void setSueess(boolean isSueess) {
		this.isSueess = isSueess;
	}

	public boolean isIsserver() {
		return isserver;
	}

	public void setIsserver(boolean isserver) {
		this.isserver = isserver;
	}

	public String getChat() {
		return chat;
	}

	public void setChat(String chat) {
		this.chat = chat;
	}

}
