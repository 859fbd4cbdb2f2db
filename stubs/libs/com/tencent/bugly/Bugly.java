// Stand-in for Bugly: keeps nothing, reports nothing.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
    }
}
