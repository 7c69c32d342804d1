// Plain stand-in for the Umeng social SDK's UMServiceFactory: hands out the sign-in and share service.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
