// Plain stand-in for the Umeng social SDK's SinaShareContent: the Sina Weibo share content.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
