package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.manager.Login;

/**
 * The signed-in user. data stays null until a login answer fills it, which is how callers
 * tell a signed-out user (getData() == null).
 */
public class LoginInfo extends Common {
	private Login data;

	public Login getData() {
		return data;
	}
	public void setData(Login data) {
		this.data = data;
	}
}
