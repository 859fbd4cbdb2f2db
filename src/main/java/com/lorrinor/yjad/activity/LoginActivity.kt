/*
 * Runs a sign-in screen with two modes, phone number plus SMS code or email plus password,
 * switched by pageFlag and redrawn by changeText. Taps arrive in onClick, which validates the
 * visible fields and hands off to upDataLoginInfo, which picks phoneLogin or emailLogin from the
 * same flag. Either request ends in setWhenData on success, which saves the returned user info and
 * opens a page chosen by useStatus. Requesting an SMS code disables the code button and, once the
 * server accepts it, starts a per-second countdown whose subscription onDestroy cancels. Pressing
 * back twice within two seconds, or tapping the close icon, kills the process.
 */
package com.lorrinor.yjad.activity

import Manager.AdUserInfoManager
import Manager.AdUserInfoModule

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.syrimex.module.LoginEmailRequestModule
import com.syrimex.module.LoginPhoneMsgRequestModule
import com.syrimex.module.LoginPhoneRequestModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.MainActivity
import com.lorrinor.yjad.R
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.base.MyApplication
import com.lorrinor.yjad.util.Utils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * True during the two-second window after a first back press; onBackTimeRunnable clears it.
     */
    private var isOnKeyBacking = false
    /**
     * Holds the countdown subscription so onComplete and onDestroy can cancel it.
     */
    var mSubscription: Subscription? = null
    /**
     * True shows the phone and code fields, false the email and password fields; changeText,
     * upDataLoginInfo and onClick all read it with this meaning.
     */
    private var pageFlag = true
    private val onBackTimeRunnable = Runnable { isOnKeyBacking = false }
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setFullScreen()
        initView()
    }

    private fun initView() {
        // Draws phone mode first because pageFlag starts true.
        changeText()
        tv_bottom.setOnClickListener(this)
        tv_number_code.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        Utils.OneClick(this, this, tv_number_code)
        tv_zhuce.setOnClickListener {
            startActivity<RegisterActivity>()
        }
    }

    private fun upDataLoginInfo() {
        // Reads only the current mode's fields; text left in the hidden mode's fields is ignored.
        if (pageFlag) {
            val phone = et_phone.text.toString()
            val msgCode = et_msg_code.text.toString()
            phoneLogin(phone, msgCode)
        } else {
            val emailAccout = et_email.text.toString()
            val password = et_password.text.toString()
            emailLogin(emailAccout, password)
        }
    }

    private fun emailLogin(email: String, password: String) {
        showProgress()
        // Only the digest from Utils.SHA goes into the request in place of the password, alongside
        // the device token; the address is sent as typed.
        val loginRequestModule = ApiClient.getInstance().getRequestModule(LoginEmailRequestModule(email, Utils.SHA(password), MyApplication.mDeviceToken))
        ApiClient.getInstance().init(this).loginByEmail(loginRequestModule).compose(NetworkScheduler.compose(this))
                .subscribe(object : RequestCallback<AdUserInfoModule>(this) {
                    override fun success(data: AdUserInfoModule) {
                        // Progress is hidden on both success and failure, so a failed request
                        // leaves the form usable again.
                        hideProgress()
                        setWhenData(data)
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        hideProgress()
                        Toast.makeText(this@LoginActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    private fun phoneLogin(phone: String, msgCode: String) {
        showProgress()
        // Unlike the email path, the SMS code is sent unchanged.
        val loginRequestModule = ApiClient.getInstance().getRequestModule(LoginPhoneRequestModule(phone, msgCode, MyApplication.mDeviceToken))
        ApiClient.getInstance().init(this).loginByPhone(loginRequestModule).compose(NetworkScheduler.compose(this))
                .subscribe(object : RequestCallback<AdUserInfoModule>(this) {
                    override fun success(data: AdUserInfoModule) {
                        hideProgress()
                        setWhenData(data)
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        hideProgress()
                        Toast.makeText(this@LoginActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Opens the page that matches the account's use status
     */
    private fun setWhenData(data: AdUserInfoModule) {
        // Saves the user info before any navigation, even for status codes that open no page.
        AdUserInfoManager.getInstance(mContext).setAdUserInfo(data)

        // Codes not listed do nothing, leaving the user here with no message. Only "0008" finishes
        // this activity; every other branch opens its page on top, so back returns here. "0001"
        // passes the id under key "id", the audit, email and failure pages get "uid", and "0007"
        // gets none.
        when (data.useStatus) {
            "0001" -> {
                val intent = Intent(mContext, RegisterTwoActivity::class.java)
                intent.putExtra("id", data.adId)
                startActivity(intent)
            }
            "0002", "0009", "0011" -> {
                val intent = Intent(mContext, QualificationAuditActivity::class.java)
                intent.putExtra("uid", data.adId)
                startActivity(intent)
            }
            "0003" -> {
                val intent = Intent(mContext, EmailVerificationActivity::class.java)
                intent.putExtra("uid", data.adId)
                startActivity(intent)
            }
            "0004" -> {
                val intent = Intent(mContext, AuditFailureActivity::class.java)
                intent.putExtra("uid", data.adId)
                startActivity(intent)
            }
            "0007" -> {
                val intent = Intent(mContext, CompletionQualificationActivity::class.java)
                startActivity(intent)
            }
            "0008" -> {
                (this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                startActivity<MainActivity>()
                finish()
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerificationCode() {
        // A blank or non-matching number only gets a toast; no request is sent.
        if (et_phone.text.toString().isNotEmpty() && isMobile(et_phone.text.toString())) {
            showProgress(false)
            // Disabled before the request so repeated taps cannot ask for several codes; only a
            // failure or the end of the countdown enables it again.
            tv_number_code.isEnabled = false
            // Inside run, this is the request module, so the activity has to be written as
            // this@LoginActivity.
            ApiClient.getInstance().getRequestModule(LoginPhoneMsgRequestModule(et_phone.text.toString())).run {
                ApiClient.getInstance().init(this@LoginActivity)
                        .loginVerificationCode(this).compose(NetworkScheduler.compose((this@LoginActivity)))
                        .subscribe(object : RequestCallback<Unit>(this@LoginActivity) {
                            override fun success(data: Unit) {
                                hideProgress()
                                // The button stays disabled on success; the countdown takes over
                                // its state and text.
                                startCountdown()
                            }

                            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                                Toast.makeText(this@LoginActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                                hideProgress()
                                tv_number_code.isEnabled = true
                            }
                        })
            }
        } else {
            Toast.makeText(this, "请输入合法手机号", Toast.LENGTH_SHORT).show()
        }
    }

    private fun startCountdown() {
        val count: Long = 59
        // interval emits 0, 1, 2 … each second starting at once, take(59) keeps 0 through 58, and
        // the map turns them into 59 down to 1, so the label shows 59s first and 1s about 58
        // seconds later. interval ticks on a background scheduler, so observeOn moves the text
        // updates to the main thread.
        Flowable.interval(0, 1, TimeUnit.SECONDS).onBackpressureBuffer().take(count).map(object : Function<Long, Long> {
            override fun apply(long: Long): Long {
                return count - long
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long> {
            override fun onSubscribe(s: Subscription?) {
                tv_number_code.isEnabled = false
                // Stored so onDestroy can stop the ticks; request(Long.MAX_VALUE) lets every tick
                // through.
                mSubscription = s
                s?.request(Long.MAX_VALUE)
            }

            override fun onNext(aLong: Long?) {
                tv_number_code.text = "" + aLong + "s后重发"
            }

            // Runs after the last value, resetting the label and enabling the button for another
            // code.
            override fun onComplete() {
                tv_number_code.text = "点击重发"
                tv_number_code.isEnabled = true
                mSubscription?.cancel()
            }

            override fun onError(t: Throwable?) {
                // On error the button is enabled again but the label keeps the last countdown
                // text.
                tv_number_code.isEnabled = true
                t?.printStackTrace()
            }
        })
    }

    /**
     * 改变输入的方式
     */
    private fun changeText() {
        // INVISIBLE rather than GONE keeps each hidden field's space in the layout; the code
        // button shows only in phone mode.
        if (pageFlag) {
            tv_title.text = "手机登录"
            //设置 手机号码
            et_phone.visibility = View.VISIBLE
            et_msg_code.visibility = View.VISIBLE
            et_email.visibility = View.INVISIBLE
            et_password.visibility = View.INVISIBLE
            tv_number_code.visibility = View.VISIBLE
            tv_bottom.text = "邮箱密码登录"
        } else {
            tv_title.text = "邮箱登录"
            //设置 邮箱
            et_phone.visibility = View.INVISIBLE
            et_msg_code.visibility = View.INVISIBLE
            et_email.visibility = View.VISIBLE
            et_password.visibility = View.VISIBLE
            tv_bottom.text = "手机验证码登录"
            tv_number_code.visibility = View.INVISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_bottom -> {
                //更换输入方式
                pageFlag = !pageFlag
                changeText()
            }
            R.id.tv_number_code -> {
                //发送验证码
                sendVerificationCode()
            }
            R.id.iv_close -> {
                // Close exits the whole app, not just this screen.
                appExit()
                finish()
            }
            R.id.tv_login ->
                if (pageFlag) {
                    if (et_phone.text.toString().isNotEmpty() && et_msg_code.text.toString().isNotEmpty()) {
                        //点击验证码登录按钮
                        upDataLoginInfo()
                    } else {
                        Toast.makeText(this, "请您输入完整登录信息", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    //点击邮箱登录按钮
                    if (et_email.text.toString().isNotEmpty() && et_password.text.toString().isNotEmpty()) {
                        // Email mode checks in order: both fields filled, address format via
                        // isEmail, then a password of at least 8 characters; the first failed
                        // check shows its toast and returns.
                        if (!isEmail(et_email.text.toString())) {
                            Toast.makeText(this, "请输入正确格式的邮箱账号", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (et_password.text.length < 8) {
                            Toast.makeText(this, "密码不能小于8位", Toast.LENGTH_SHORT).show()
                            return
                        }
                        //登录
                        upDataLoginInfo()
                    } else {
                        Toast.makeText(this, "请您输入完整登录信息", Toast.LENGTH_SHORT).show()
                    }
                }
        }

    }

    override fun onDestroy() {
        // Stops a running countdown so its callbacks no longer write to this screen's views; the
        // field is null when no countdown started.
        mSubscription?.cancel()
        super.onDestroy()
    }

    //再来一次点击退出程序
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A first back sets isOnKeyBacking and schedules its reset in 2000 ms; a second back
        // before then removes that pending reset and exits the app. Returning true consumes back,
        // so the default of closing only this screen never runs; other keys return false as
        // unhandled.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (isOnKeyBacking) {
                    handler.removeCallbacks(onBackTimeRunnable)
                    appExit()
                    finish()
                } else {
                    isOnKeyBacking = true
                    Toast.makeText(this!!, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                    handler.postDelayed(onBackTimeRunnable, 2000)
                }
                return true
            }
            else -> return false
        }
    }

    private fun appExit() {
        try {
            // Kills this app's own process, then calls System.exit; an exception from either is
            // swallowed.
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        } catch (e: Exception) {
        }

    }

    /**
     * 手机号码验证
     */
    private fun isMobile(phone: String): Boolean {
        // Accepts 11-digit numbers: a listed three-digit prefix then exactly eight digits. For
        // 13812345678, "138" matches 13[0-9] and 12345678 fills the eight digits; 12812345678
        // fails because no prefix starts with 12.
        val regServer = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|" + "(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$"
        val p = Pattern.compile(regServer, Pattern.CASE_INSENSITIVE)
        val m = p.matcher(phone)
        return m.matches()

    }

    /**
     * 邮箱正则验证
     */
    private fun isEmail(strEmail: String): Boolean {
        val strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$"
        return if (strPattern.isEmpty()) {
            false
        } else {
            Pattern.compile(strPattern).matcher(strEmail).matches()
        }
    }

}
