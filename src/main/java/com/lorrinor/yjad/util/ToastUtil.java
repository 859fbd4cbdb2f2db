/*
 * Shows short toasts but holds back repeats of the same text. The last message and its display
 * time are kept in static fields shared by all callers.
 */
package com.lorrinor.yjad.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    private static String oldMsg;
    private static long time = 0;

    public static void showToast(Context context, String msg) {
        // 如果在展示的toast内容跟当前要要展示的内容一样的话
        if (TextUtils.isEmpty(msg)) return;
        if (!msg.equals(oldMsg)) {
            // 显示toast 记录当前的时间
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
        } else {
            // 显示toast 如果当前的时间跟上一次的记录时间大于2000毫秒的才显示
            if (System.currentTimeMillis() - time > 2000) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                time = System.currentTimeMillis();
            }
        }
        oldMsg = msg;
    }
}
