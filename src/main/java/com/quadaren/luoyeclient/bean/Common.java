package com.quadaren.luoyeclient.bean;

import java.io.Serializable;

/**
 * Fields every server answer carries: code ("0" means success) and message.
 */
public class Common implements Serializable {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
}
