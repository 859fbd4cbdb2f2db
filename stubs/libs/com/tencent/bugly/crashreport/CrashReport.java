// Stand-in for Bugly's CrashReport.UserStrategy: keeps the settings.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static class UserStrategy {
        private boolean mUploadProcess = true;
        private String mAppChannel;

        public UserStrategy(Context context) {
        }

        public boolean isUploadProcess() { return mUploadProcess; }

        public void setUploadProcess(boolean uploadProcess) { mUploadProcess = uploadProcess; }

        public String getAppChannel() { return mAppChannel; }

        public void setAppChannel(String appChannel) { mAppChannel = appChannel; }
    }
}
