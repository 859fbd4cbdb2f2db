// Stand-in for Bugly's Beta upgrade module: keeps the settings, no upgrades and no Tinker.
package com.tencent.bugly.beta;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean autoInit, autoCheckUpgrade, autoDownloadOnWifi;
    public static long initDelay;
    public static File storageDir;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();

    public static void installTinker(Object applicationLike) {
    }
}
