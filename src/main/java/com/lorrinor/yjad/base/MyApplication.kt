/*
 * Works as a Tinker application delegate: once the base context is attached it installs multidex
 * and Tinker patch loading, then on creation sets up Bugly crash reporting and upgrades, followed
 * by Umeng push registration. initCrashReport fills in a CrashReport.UserStrategy (upload process,
 * channel) and only then hands it to initBugly. The push callback writes the device token into the
 * companion's mDeviceToken, shared with the rest of the app. getProcessName reads the process name
 * from /proc so that only the main process is marked for crash uploads.
 */
package com.lorrinor.yjad.base

import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.support.multidex.MultiDex
import android.text.TextUtils
import android.util.Log
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tinker.loader.app.DefaultApplicationLike
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.lorrinor.yjad.MainActivity
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * Tinker Application
 */
class MyApplication(application: Application, tinkerFlags: Int,
                 tinkerLoadVerifyFlag: Boolean,
                 applicationStartElapsedTime: Long, applicationStartMillisTime: Long,
                 tinkerResultIntent: Intent) : DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag,
        applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {
    private val TAG = "lufei"
    override fun onCreate() {
        //初始化Bugly
        initCrashReport()
        //初始化推送
        initPush()
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)
        // Secondary dex files go into the class loader before Tinker is installed, and both happen
        // here, before onCreate runs.
        MultiDex.install(base)
        Beta.installTinker(this)
    }

    /**
     * 注册Activity生命周期回调
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun registerActivityLifecycleCallback(callbacks: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    private fun initCrashReport(){
        val context = application
        // 获得当前包名
        val packageName = context.packageName
        // 获得当前进程名
        val processName = getProcessName(android.os.Process.myPid())

        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(application)
        // Only the main process uploads: its name equals the package name, or the name could not
        // be read (null). A second process named "pkg:push" differs from "pkg", so it does not
        // upload.
        strategy.isUploadProcess = processName == null || processName == packageName
        // 设置渠道
        try {

            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // The channel comes from the manifest meta-data key "source_name"; if the package
            // lookup fails, only the stack trace is printed and the channel stays unset.
            strategy.appChannel = applicationInfo.metaData.getString("source_name")
        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        }

        // Bugly is initialised after the strategy has been filled in.
        initBugly(strategy)
    }


    companion object {
        val application: Application = Application()

        /**
         * Stays the empty string until push registration succeeds, so readers should treat empty
         * as "not registered yet".
         */
        var mDeviceToken: String = ""

        /**
         * 获取当前进程的名字
         */
        fun getProcessName(pid: Int): String? {
            var reader: BufferedReader? = null
            try {
                // cmdline holds the command line with NUL separators and no newline, so readLine
                // returns the whole name plus any trailing NULs.
                reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
                var processName = reader.readLine()
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim { it <= ' ' }
                }
                return processName
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            } finally {
                try {
                    if (reader != null) {
                        reader.close()
                    }
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }

            }
            // Reached only when reading threw; the reader has already been closed in the finally
            // block.
            return null
        }
    }



    /**
     * 初始化bugly
     */
    private fun initBugly(strategy: CrashReport.UserStrategy){
        /**** Beta高级设置  */
        /**
         * true表示app启动自动初始化升级模块;
         * false表示不会自动初始化;
         */
        Beta.autoInit = true

        /**
         * true表示初始化时自动检查升级;
         * false表示不会自动检查升级,需要手动调用Beta.checkUpgrade()方法;
         */
        Beta.autoCheckUpgrade = true

        // Upgrade prompts appear only on MainActivity; with autoInit and autoCheckUpgrade on, the
        // check runs after the 1000 ms initDelay below, and apks are saved to the public Downloads
        // directory.
        Beta.canShowUpgradeActs.add(MainActivity::class.java)
        /**
         * 设置初始化延迟时间，单位为ms
         */
        Beta.initDelay = 1000

        /**
         * 设置sd卡的更新包保存路径;
         */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        /**
         * Wifi下自动下载apk,下载后，等到需要安装的时候弹出安装提示;
         */
        Beta.autoDownloadOnWifi = true
        /**
         * 初始化方法
         * 参数1：应用程序上下文
         * 参数2：appId，可在bugly网站上申请
         * 参数3：是否是调试模式
         * 参数4：上报策略
         */
        Bugly.init(application, "YOUR_BUGLY_APP_ID", true, strategy)
    }

    /**
     * UMConfigure.init has to run before PushAgent is used, because the push agent depends on the
     * common Umeng setup.
     */
    private fun initPush (){
        //初始化组件化基础库, 所有友盟业务必须调用init方法
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET")

        val mPushAgent = PushAgent.getInstance(application)
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(object : IUmengRegisterCallback {

            // Can be called again on each register call, and every call overwrites the stored
            // token.
            override fun onSuccess(deviceToken: String) {
                // 注册成功会返回device token
                mDeviceToken = deviceToken
                Log.i(TAG, "注册成功：deviceToken：-------->  " + deviceToken)
            }

            override fun onFailure(s: String, s1: String) {
                Log.e(TAG, "注册失败：-------->  s:$s,s1:$s1")
            }
        })
    }

}
