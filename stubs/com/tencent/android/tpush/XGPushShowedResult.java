// Plain stand-in for the Tencent XG push SDK's XGPushShowedResult: names a shown notification in the receiver's callbacks (no content read).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
