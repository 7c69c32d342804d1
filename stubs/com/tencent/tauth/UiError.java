// Plain stand-in for the Tencent QQ SDK's UiError: why a QQ sign-in failed (this stand-in reports none).
package com.tencent.tauth;

public class UiError {
	public final String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
