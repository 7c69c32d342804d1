/*
 * Opens the social share panel for a piece of content, a title and a link. Before opening it,
 * share() registers WeChat, WeChat Moments, QQ and QZone handlers with the share service. Each
 * platform gets its own content object, built from the same text, title, URL and image. Any
 * exception during setup is printed and swallowed, so the caller keeps running, but the panel is
 * not opened if the failure comes before that call.
 */
package com.quadaren.luoyeclient.util;

import android.app.Activity;

import com.quadaren.luoyeclient.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享utils
 * 
 */
public class ShareUtils {

	// 友盟分享服务
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("www.baidu.com");

	public void share(Activity activity, String content, String title, String url) {
		UMImage localImage;
		// bitmap为空时使用默认的图片
		if (Utils.bitmap == null) {
			// Utils.bitmap is a static image kept outside this class; when it is null, the bundled
			// share logo is used instead.
			localImage = new UMImage(activity, R.drawable.logoshare);
		} else {
			localImage = new UMImage(activity, Utils.bitmap);
		}
		// 配置需要分享的相关平台
		// try catch一下,防止出现无法捕捉的错误,造成程序崩溃
		try {
			// 添加微信平台
			String appID = "YOUR_WEIXIN_APP_ID";
			String appSecret = "YOUR_WEIXIN_APP_SECRET";
			new UMWXHandler(activity, appID, appSecret).addToSocialSDK();
			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, appSecret);
			// This second WeChat handler has the circle flag set, so it targets Moments rather
			// than chats.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			// 添加QQ、QZone平台
			String qqAppid = "YOUR_QQ_APP_ID";
			String qqAppkey = "YOUR_QQ_APP_KEY";
			new UMQQSsoHandler(activity, qqAppid, qqAppkey).addToSocialSDK();
			// QQ and QZone are registered with the same app id and key.
			new QZoneSsoHandler(activity, qqAppid, qqAppkey).addToSocialSDK();
			// 设置QQ的分享内容
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(content);
			qqShareContent.setTitle(title);
			qqShareContent.setTargetUrl(url);

			qqShareContent.setShareMedia(localImage);
			mController.setShareMedia(qqShareContent);
			// 设置QZone的分享内容
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(content);
			qzone.setTargetUrl(url);
			qzone.setTitle(title);
			qzone.setShareImage(localImage);

			mController.setShareMedia(qzone);
			// 设置微信朋友圈的分享内容
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(content); // content 分享内容
			circleMedia.setTitle(title); // title 分享标题
			circleMedia.setTargetUrl(url); // url 分享链接
			circleMedia.setShareMedia(localImage);
			mController.setShareMedia(circleMedia);

			// 打开分享面板
			mController.openShare(activity, false);

			// 微信分享内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(url);

			weixinContent.setShareImage(localImage);
			mController.setShareMedia(weixinContent);

			// 新浪微博分享内容,内容后附带url
			SinaShareContent sinaContent = new SinaShareContent();
			// The link is appended directly to the text with no separator, e.g. content "abc" and
			// url "xyz" become "abcxyz".
			sinaContent.setShareContent(content + url);
			sinaContent.setTitle(title);
			sinaContent.setTargetUrl(url);
			sinaContent.setShareImage(localImage);
			mController.setShareMedia(sinaContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
