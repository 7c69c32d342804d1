// Plain stand-in for the Umeng social SDK's QZoneShareContent: the QZone share content.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
