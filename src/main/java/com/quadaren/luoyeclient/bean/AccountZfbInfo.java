/*
 * Common's code and message plus one AccountZfb as data, loaded by WithDrawActivity.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.AccountZfb;

public class AccountZfbInfo extends Common {
	private AccountZfb data;

	public AccountZfb getData() {
		return data;
	}
}
