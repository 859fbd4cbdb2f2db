/*
 * Gives fragments one reusable ProgressDialog tied to the host activity. The showProgress
 * overloads create mDialog on first use and call show() whenever the host is not finishing;
 * hideProgress dismisses it only when isProgressing reports it visible. Each overload reads
 * activity with !!, so these calls must happen while the fragment is attached.
 */
package com.lorrinor.yjad.base

import android.app.ProgressDialog
import android.content.DialogInterface
import android.view.View

import com.trello.rxlifecycle2.components.support.RxFragment

open class BaseFragment : RxFragment() {
    /**
     * All overloads share this dialog, and it is created against the host activity's window.
     */
    private var mDialog: ProgressDialog? = null

    /**
     * 显示progress，按屏幕其他区域或返回键都可以取消
     */
    protected fun showProgress() {
        showProgress(true)
    }

    protected fun showProgress(isCancel: Boolean) {
        // show() runs even if the dialog is already visible. The default message set at creation
        // stays until showProgress(msg) overwrites it.
        if (!activity!!.isFinishing) {
            if (mDialog == null) {
                mDialog = ProgressDialog(activity)
                mDialog!!.setMessage("正在努力加载......")
            }
            mDialog!!.setCanceledOnTouchOutside(isCancel)
            mDialog!!.setCancelable(isCancel)
            mDialog!!.show()
        }
    }

    protected fun showProgress(isCancel: Boolean, listener: DialogInterface.OnKeyListener) {
        if (!activity!!.isFinishing) {
            if (mDialog == null) {
                mDialog = ProgressDialog(activity)
                mDialog!!.setMessage("正在努力加载......")
            }
            mDialog!!.setCanceledOnTouchOutside(isCancel)
            mDialog!!.setCancelable(isCancel)
            mDialog!!.show()
            mDialog!!.setOnKeyListener(listener)
        }
    }

    protected fun showProgress(msg: String) {
        // Defaults to non-cancelable, unlike showProgress(), which passes true.
        showProgress(msg, false)
    }

    protected fun showProgress(msg: String, isCancel: Boolean) {
        if (!activity!!.isFinishing) {
            if (mDialog == null) {
                mDialog = ProgressDialog(activity)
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
    protected fun hideProgress() {
        if (isProgressing) {
            mDialog!!.dismiss()
        }
    }

    /**
     * 判断progress是否在显示
     */
    protected val isProgressing: Boolean
        get() {
            return if (mDialog != null) {
                mDialog!!.isShowing
            } else false

        }

    // Support library 28 lacks Fragment.requireView(); the view must exist when this is called.
    fun requireView(): View = view!!
}
