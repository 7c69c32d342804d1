// Plain stand-in for the Tencent XG push SDK's XGPushClickedResult: names a tapped notification in the receiver's callbacks (no content read).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
