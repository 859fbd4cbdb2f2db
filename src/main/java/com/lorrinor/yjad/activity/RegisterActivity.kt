/*
 * Collects a new advertiser's name, company, phone and SMS code, checks them locally, and posts
 * them as a registration request. initData copies the field values into the shared module,
 * chickData validates them, and only then does loadData send them. On success the returned ad id
 * and token are saved locally and the user moves to RegisterTwoActivity. Sending the code is a
 * separate request; its success starts a 59-second countdown that disables the send button, and
 * the countdown's subscription is kept in mSubscription so onDestroy can cancel it.
 */
package com.lorrinor.yjad.activity

import Manager.AdUserInfoManager
import Manager.AdUserInfoModule

import android.content.Intent
import android.os.Bundle

import com.syrimex.module.BasicRegistRequestModule
import com.syrimex.module.BasicRegistResponseModule
import com.syrimex.module.SendMsgRequestModule
import com.syrimex.module.SendMsgResponseModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.prohibitEmoji

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_register.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class RegisterActivity : BaseActivity(){


    /**
     * Reused request body: its four fields are overwritten on each press of the next button, so it
     * holds the latest trimmed input when loadData serialises it.
     */
    val module = BasicRegistRequestModule("","","","")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initView()
    }

    private fun initView(){
        this.tv_login.setOnClickListener {
            startActivity<LoginActivity>()
            finish()
        }
        // Registration is sent only when every field passes validation; a failing check has
        // already shown its own toast.
        this.tv_next.setOnClickListener {
            if (initData()){
                loadData()
            }
        }
        this.iv_close.setOnClickListener {
            finish()
        }

        this.tv_send_code.setOnClickListener {
            sendMsg()
        }
        //广告服务协议
        this.tv_bottom.setOnClickListener {
            val intent = Intent(this,H5Activity::class.java)
            intent.putExtra("url","https://ad.example/#/advertisingservice?tdsourcetag=s_pctim_aiomsg")
            startActivity(intent)
        }

        et_realName.prohibitEmoji()
        et_company.prohibitEmoji()
        et_phone.prohibitEmoji()
        et_code.prohibitEmoji()
    }

    //获取数据封装共同请求参数
    private fun initData():Boolean{
        module.realName = et_realName.text.toString().trim()
        module.companyName = et_company.text.toString().trim()
        module.phone = et_phone.text.toString().trim()
        module.phoneCode = et_code.text.toString().trim()
        return chickData()
    }

    //检查用户输入信息
    private fun chickData():Boolean{
        // Checks run in field order and stop at the first failure, so only one toast appears; for
        // example, an empty name with a bad phone reports only the name. The phone's format is
        // checked only after it is known to be non-empty.
        when{
            module.realName.length == 0 ->{
                toast("姓名不可为空")
                return false
            }
            module.companyName.length == 0 -> {
                toast("公司不可为空")
                return false
            }
            module.phone.length == 0 ->{
                toast("手机号不可为空")
                return false
            }
            !isMobile(module.phone) ->{
                toast("请输入合法手机号")
                return false
            }
            module.phoneCode.length == 0 ->{
                toast("验证码不可为空")
                return false
            }

        }
        return true
    }

    private fun loadData(){
        // Builds the body from the module as filled by initData; calling loadData without initData
        // first would send the previous or empty values.
        val requestBody = ApiClient.getInstance().getRequestModule(module)
        ApiClient.getInstance().init(this)
                .basicRegist(requestBody)
                .compose(NetworkScheduler.compose(this))
                .subscribe(object : RequestCallback<BasicRegistResponseModule>(this){
                    override fun success(data: BasicRegistResponseModule) {
                        //设置本地广告账户信息
                        AdUserInfoManager.getInstance(mContext).setAdUserInfo(AdUserInfoModule("","",data.adId,data.userToken,""))
                        val intent =Intent(mContext,RegisterTwoActivity::class.java)
                        intent.putExtra("id",data.adId)
                        startActivity(intent)
                        finish()
                    }

                    override fun failure(statusCode: Int,apiErrorModel:ApiErrorModel ) {
                        toast(apiErrorModel.message)
                    }

                })
    }

    //获取验证码
    private fun sendMsg(){
        // The format check runs before any request, so an invalid number costs no network call.
        if (et_phone.text.toString().length == 0 || !isMobile(et_phone.text.toString())){
            toast("请输入合法手机号")
        }else{
            val requestBody = ApiClient.getInstance().getRequestModule(SendMsgRequestModule(et_phone.text.toString().trim()))
            ApiClient.getInstance().init(this)
                    .SendMsg(requestBody)
                    .compose(NetworkScheduler.compose(this))
                    .subscribe(object : RequestCallback<SendMsgResponseModule>(this){
                        override fun success(data: SendMsgResponseModule) {
                            toast("验证码发送成功")
                            // The countdown starts only after the server accepts the send, so a
                            // failed request leaves the button enabled for another try.
                            startCountdown()
                        }

                        override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                            toast(apiErrorModel.message)
                        }

                    })
        }
    }
    private fun startCountdown(){
        val count: Long = 59
        // interval emits 0, 1, 2 and so on, starting at once; take(59) keeps 0 to 58 and the map
        // turns them into 59 down to 1. The label therefore reads 59s first and 1s last before
        // onComplete restores the resend text, about 59 seconds in all.
        Flowable.interval(0,1,TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .take(count)
                .map{ aLong -> count - aLong}
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {
                    override fun onComplete() {
                        tv_send_code.text = "点击重发"
                        tv_send_code.isEnabled = true
                        mSubscription?.cancel()
                    }

                    override fun onSubscribe(s: Subscription?) {
                        // Disabling the button here stops a second countdown from being started
                        // while this one runs.
                        tv_send_code.isEnabled = false
                        mSubscription = s
                        // Requests unlimited items so the one-per-second ticks flow without
                        // waiting for further demand.
                        s?.request(Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                       tv_send_code.text = "${aLong}s后重发"
                    }

                    override fun onError(t: Throwable?) {
                        // Re-enabling on error lets the user request a code again if the timer
                        // fails.
                        tv_send_code.isEnabled = true
                        t?.printStackTrace()
                    }

                })
    }
    /**
     * Holds the running countdown's subscription, shared by onSubscribe, onComplete and onDestroy.
     */
    var mSubscription: Subscription? = null

    override fun onDestroy() {
        // Cancelling stops the timer from updating tv_send_code after the activity is gone.
        mSubscription?.cancel()
        super.onDestroy()
    }

    private fun isMobile(phone:String):Boolean{
        // Accepts only 11-digit strings made of one of the listed three-digit prefixes plus eight
        // more digits; for example, 13812345678 matches, while 12812345678 or a 10-digit number
        // does not.
        val p = Pattern.compile("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$", Pattern.CASE_INSENSITIVE)
        val m = p.matcher(phone)
        return m.matches()
    }

}
