// Plain stand-in for the Umeng social SDK's share contents: what one platform would share (kept, never sent).
package com.umeng.socialize.media;

public class BaseShareContent {
	public String content, title, targetUrl;
	public UMImage image;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
