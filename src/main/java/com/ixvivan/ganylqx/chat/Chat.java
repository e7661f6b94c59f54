package com.ixvivan.ganylqx.chat;

/**
 * One chat line. isserver marks an incoming reply, and isSuccess hides the sending spinner.
 */
public class Chat {
	private String chat;

	private boolean isserver;

	private boolean isSuccess;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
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
