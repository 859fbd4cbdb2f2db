/*
 * Shared base for the app's activities. On creation it registers with EventBus, styles the status
 * bar, stores itself as context, creates an RxPermissions helper, reports app start to the push
 * agent and joins the AppDavikActivityMgr stack; onDestroy undoes the dialog, bus and stack steps.
 * One lazily created ProgressDialog in mDialog serves every showProgress overload, and
 * hideProgress, isProgressing and onBackPressed all read it. The startMyActivity overloads all
 * lead to one method that launches only when NetworkUtil reports a connection. A TokenErrorEvent
 * from the bus clears stored user info and shows a one-button dialog that empties the activity
 * stack and opens LoginActivity.
 */
package com.lorrinor.yjad.base

import Manager.AdUserInfoManager

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.gyf.barlibrary.ImmersionBar
import com.syrimex.module.TokenErrorEvent
import com.syrimex.network.BaseUrl
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.message.PushAgent
import com.lorrinor.yjad.R
import com.lorrinor.yjad.activity.LoginActivity
import com.lorrinor.yjad.customView.CustomDialog
import com.lorrinor.yjad.manager.AppDavikActivityMgr
import com.lorrinor.yjad.util.NetworkUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

open class BaseActivity : RxAppCompatActivity() {
    lateinit var rxPermissions: RxPermissions
        protected set
    /**
     * Filled in onCreate from componentName, so it holds Android's short class name, such as
     * ".activity.LoginActivity" for a class inside the app package. It is passed on as the
     * "lastActivity" extra.
     */
    private var shortClassName: String? = null

    /**
     * 利用ProgressDialog的方法
     */
    private var mDialog: ProgressDialog? = null

    //  获取当前运行的Activity实例
    protected lateinit var mContext: Context
    protected lateinit var mActicity: Activity
    protected lateinit var immersionBar: ImmersionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration runs first in setup. The inherited getTonkenErrorEvent gives every subclass
        // the @Subscribe method that EventBus needs before it accepts a registration.
        registerEventbus()
        setStatusBarColor()
        // mActicity and mContext both point to this activity. They must be set before
        // showProgress, startMyActivity or the token handler read them.
        mActicity = this
        mContext = mActicity
        shortClassName = componentName.shortClassName
        rxPermissions = RxPermissions(this)
        PushAgent.getInstance(this).onAppStart()
        // Pairs with removeActivity in onDestroy. The token-error handler uses this stack to close
        // every open page.
        AppDavikActivityMgr.getScreenManager().addActivity(this)
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left showing on a destroyed
        // activity.
        hideProgress()
        unregisterEventbus()
        AppDavikActivityMgr.getScreenManager().removeActivity(this)
        super.onDestroy()
    }

    private fun setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersionBar is assigned only on KitKat and above, and setFullScreen reconfigures
            // this same instance.
            immersionBar = ImmersionBar.with(this)
            immersionBar.statusBarColor(R.color.colorWhite)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init()
        }
    }

    @Suppress("unused")
    protected fun registerEventbus() {
        EventBus.getDefault().register(this)
    }

    @Suppress("unused")
    protected fun unregisterEventbus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * 沉浸式状态栏
     * 全屏（状态栏透明）
     */
    protected fun setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Any exception while reconfiguring the bar is swallowed, so the status bar keeps the
            // setup made in onCreate.
            try {
                immersionBar.fitsSystemWindows(false)
                        .statusBarDarkFont(true)
                        .flymeOSStatusBarFontColor(R.color.colorBlack)
                        .transparentStatusBar()
                        .init()
            } catch (ignored: Exception) {
            }
        }
    }

    protected fun startMyActivity(intent: Intent) {
        // With no network the intent is dropped without notice: nothing starts and no message
        // appears.
        if (NetworkUtil.getNetworkState(mContext)) {
            //  传递当前Activity
            intent.putExtra("lastActivity", shortClassName)
            startActivity(intent)
        }
    }

    @Suppress("unused")
    protected fun startMyActivity(_this: Context, _class: Class<out Activity>, paramName: String, paramContent: String) {
        val intent = Intent(_this, _class)
        // Both convenience overloads set NEW_TASK and then go through the network-checked
        // launcher.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(paramName, paramContent)
        startMyActivity(intent)
    }

    @Suppress("unused")
    protected fun startMyActivity(_this: Context, _class: Class<out Activity>) {
        val intent = Intent(_this, _class)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startMyActivity(intent)
    }

    /**
     * 显示progress，按屏幕其他区域或返回键都可以取消
     */
    fun showProgress() {
        showProgress(true)
    }

    fun showProgress(isCancel: Boolean) {
        // The dialog is built once and reused. Later calls only change cancelability, so a message
        // set earlier through showProgress(msg) stays in place.
        if (!this.isFinishing) {
            if (mDialog == null) {
                mDialog = ProgressDialog(this)
                mDialog!!.setMessage("正在努力加载......")
            }
            mDialog!!.setCanceledOnTouchOutside(isCancel)
            mDialog!!.setCancelable(isCancel)
            if (!mActicity.isFinishing) {
                if (!mDialog!!.isShowing) {
                    mDialog!!.show()
                }
            }
        }
    }

    @Suppress("unused")
    protected fun showProgress(isCancel: Boolean, listener: DialogInterface.OnKeyListener) {
        if (!this.isFinishing) {
            if (mDialog == null) {
                mDialog = ProgressDialog(this)
                mDialog!!.setMessage("正在努力加载......")
            }
            mDialog!!.setCanceledOnTouchOutside(isCancel)
            mDialog!!.setCancelable(isCancel)
            // Unlike showProgress(Boolean), this calls show() without checking isShowing. The key
            // listener stays on the shared dialog for later shows.
            mDialog!!.show()
            mDialog!!.setOnKeyListener(listener)
        }
    }

    @Suppress("unused")
    fun showProgress(msg: String) {
        // The message overloads default to non-cancelable, while showProgress() defaults to
        // cancelable.
        showProgress(msg, false)
    }

    @Suppress("unused")
    fun showProgress(msg: String, isCancel: Boolean) {
        if (!this.isFinishing) {
            if (mDialog == null) {
                mDialog = ProgressDialog(this)
            }
            mDialog!!.setMessage(msg)
            mDialog!!.setCanceledOnTouchOutside(isCancel)
            mDialog!!.setCancelable(isCancel)
            mDialog!!.show()
        }
    }

    /**
     * 隐藏progress
     */
    fun hideProgress() {
        if (isProgressing()) {
            mDialog!!.dismiss()
        }
    }

    /**
     * 判断progress是否在显示
     */
    fun isProgressing(): Boolean {
        return if (mDialog != null) {
            mDialog!!.isShowing
        } else {
            false
        }

    }

    override fun onBackPressed() {
        if (isProgressing()) {
            //  正在加载时，返回键只关闭progress
            hideProgress()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * 获取token过期，重新登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getTonkenErrorEvent(event: TokenErrorEvent) {
        hideProgress()
        val customDialog = CustomDialog(mContext, R.layout.dialog_layout_add_plan_error)
        customDialog.show("登录已过期!", "")
        // Stored user info is cleared as soon as the event arrives, before the user answers the
        // dialog.
        AdUserInfoManager.getInstance(this@BaseActivity).setAdUserInfo(null)

        // The dialog cannot be cancelled, so its single button is the only way forward.
        customDialog.setCancelable(false)
        customDialog.setOnClickListener(object : CustomDialog.OnButtonClickListener{
            override fun onClick() {
                customDialog.dismiss()
                // Every tracked activity is closed, this one included, and then the login page
                // starts.
                AppDavikActivityMgr.getScreenManager().removeAllActivity()
                startActivity<LoginActivity>()
                BaseUrl.alreadyTokenError = false
            }
        })
        customDialog.setOneButton()
        customDialog.setOnDismissListener { }
    }
}
