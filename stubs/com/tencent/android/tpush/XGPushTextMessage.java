// Plain stand-in for the Tencent XG push SDK's XGPushTextMessage: one push as the receiver gets it.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private final String title, content, customContent;

	public XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
