// Stand-in for the Easemob chat SDK's EMContact: a chat contact (chat user name, nick and the
// app's own user id as eid). The app's User bean extends it and reads username and nick directly.
package com.easemob.chat;

public class EMContact {

	protected String username;
	protected String nick;
	private String eid;

	public EMContact() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}
}
