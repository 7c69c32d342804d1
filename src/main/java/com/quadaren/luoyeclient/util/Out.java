/*
 * Holds debug output hooks with empty bodies, so calling them has no effect, and toast helpers
 * that keep a failing toast from crashing the caller.
 */
package com.quadaren.luoyeclient.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 输入输出
 */
public class Out {

    /**
     * 调试输出,当前不输出任何内容
     * 
     * @param nr
     */
    public static void out(String nr) {
    }

    /**
     * 调试输出,当前不输出任何内容
     * 
     * @param log
     */
    public static void outZhe(String log) {
    }

    /**
     * Like outZhe, this discards its argument.
     */
    public static void outZheP(String log) {
    }

    /**
     * 短时吐司
     * 
     * @param ct
     * @param nr
     */
    public static void Toast(Context ct, String nr) {
        try {
            Toast t = Toast.makeText(ct, nr, Toast.LENGTH_SHORT);
            t.show();
        } catch (Exception e) {
        }
    }

    /**
     * 长时吐司
     * 
     * @param ct
     * @param nr
     */
    public static void ToastLong(Context ct, String nr) {
        try {
            Toast t = Toast.makeText(ct, nr, Toast.LENGTH_LONG);
            t.show();
        } catch (Exception e) {
            // If the long toast throws, a short fixed network-unavailable message is shown
            // instead; an exception from this fallback is not caught.
            Toast t = Toast.makeText(ct, "网络连接不可用，请稍后重试!", Toast.LENGTH_SHORT);
            t.show();
        }
    }
}
