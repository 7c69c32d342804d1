// Plain stand-in for the Tencent XG push SDK's XGPushRegisterResult: names a registration in the receiver's callbacks (no content read).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
