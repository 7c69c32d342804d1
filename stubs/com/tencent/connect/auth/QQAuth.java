// Plain stand-in for the Tencent QQ SDK's QQAuth: only named as a field's type.
package com.tencent.connect.auth;

public class QQAuth {
}
