// Plain stand-in for the Umeng social SDK's platform handlers: registering one does nothing.
package com.umeng.socialize.sso;

public class UMSsoHandler {

	public void setTargetUrl(String targetUrl) {
	}

	public void addToSocialSDK() {
	}
}
