/*
 * Shows the email-activation prompt for the current user's address, read from AdUserInfoManager,
 * and lets the user ask for the activation mail again. Tapping tv_email opens a CommomDialog; its
 * confirm button calls loadData, which sends a SecondSendRequestModule built from the uid intent
 * extra through ApiClient, and its cancel button just dismisses it. The dialog stays open until
 * the request succeeds, so a failed send only shows the server message and the user can confirm
 * again.
 */
package com.lorrinor.yjad.activity

import Manager.AdUserInfoManager

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.widget.Toast

import com.syrimex.module.SecondSendRequestModule
import com.syrimex.module.SecondSendResponseModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.customView.CommomDialog

import kotlinx.android.synthetic.main.activity_verification.*

class EmailVerificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification)
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        tv_title.text = "邮箱激活"
        tv_title.setTextColor(mContext.resources.getColor(R.color.color3D3D3D))
        iv_left.setImageDrawable(mContext.resources.getDrawable(R.drawable.fanhui_hei))
        tv_email.setOnClickListener {
            showDialog()
        }
        iv_left.setOnClickListener { finish() }
        // The user info must already be loaded here; the text says the address received an
        // activation mail that must be acted on within 48 hours.
        tv_msg.text = AdUserInfoManager.getInstance(this).adUserInfo!!.email.toString() + " 收到了一封激活信\n请在48小时内按照邮件提示激活"
    }

    private fun showDialog() {
        // Reasons the mail may be missing (spam folder, expired, never received), shown as the
        // dialog body, one per line.
        val contentStr = "*检查邮件是否在垃圾箱内\n*邮件已经过期\n*确实没有收到邮件"
        val mDialog = CommomDialog(mContext, R.style.dialog_email, contentStr, object : CommomDialog.OnCloseListener {
            override fun onClick(dialog: Dialog, confirm: Boolean) {
                if (confirm) {
                    loadData(dialog)
                } else {
                    dialog.dismiss()
                }
            }
        }, R.layout.dialog_commom).setTitle("没有收到邮件?")
        mDialog.show()
    }

    private fun loadData(dialog: Dialog?) {
        // Inside apply, this is the Intent, so the activity is named as
        // this@EmailVerificationActivity; when intent is null, nothing is sent.
        intent?.apply {
            val uid = this.getStringExtra("uid")
            val requestBody = ApiClient.getInstance().getRequestModule(SecondSendRequestModule(uid))
            // The call is composed with NetworkScheduler for this activity, and RequestCallback
            // passes the outcome to success or failure below.
            ApiClient.getInstance().init(this@EmailVerificationActivity).SecondSend(requestBody)
                    .compose(NetworkScheduler.compose(this@EmailVerificationActivity))
                    .subscribe(object : RequestCallback<SecondSendResponseModule>(this@EmailVerificationActivity) {
                        override fun success(data: SecondSendResponseModule) {
                            Toast.makeText(this@EmailVerificationActivity, "发送成功", Toast.LENGTH_SHORT).show()
                            dialog!!.dismiss()
                        }

                        override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                            Toast.makeText(this@EmailVerificationActivity,
                                    apiErrorModel.message, Toast.LENGTH_SHORT).show()
                        }

                    })
        }
    }
}
