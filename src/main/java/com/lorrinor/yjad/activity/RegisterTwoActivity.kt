/*
 * Second registration step: it reads nickname, email and password from the form, checks them,
 * hashes the passwords and posts them to the server. Tapping next runs initData, which copies the
 * trimmed fields and the intent's "id" extra into the shared request module and returns
 * chickData's verdict. Only when that verdict is true does loadData send the module and, on
 * success, open CompletionQualificationActivity. The module is one field reused across taps, so
 * each tap overwrites it before checking.
 */
package com.lorrinor.yjad.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.syrimex.module.SecondRegistRequestModule
import com.syrimex.module.SecondRegistResponseModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.prohibitEmoji
import com.lorrinor.yjad.util.Utils

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_registertwo.*

import okhttp3.RequestBody

import org.jetbrains.anko.startActivity

class RegisterTwoActivity : BaseActivity() {

    val module = SecondRegistRequestModule("", "", "", "", "")
    /**
     * The lookaheads require an uppercase letter, a lowercase letter, a digit and a non-word
     * character, allow no whitespace, and need at least 8 characters; "Abcdef1!" matches, but
     * "abcdef1!" fails for lack of an uppercase letter.
     */
    val rex = "^(?=.*?[A-Z])(?=(.*[a-z])+)(?=(.*[\\d])+)(?=(.*[\\W])+)(?!.*\\s).{8,}\$" //密码匹配格式
    /**
     * Compiled once per activity and reused by chickData on every tap.
     */
    val pattern = Pattern.compile(rex)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registertwo)
        initView()
    }

    private fun initView() {
        tv_login.setOnClickListener {
            startActivity<LoginActivity>()
            finish()
        }
        iv_close.setOnClickListener { finish() }
        tv_next.setOnClickListener {
            // 跳转
            if (initData())
                loadData()
        }

        Utils.StringWatcher(et_email)

        prohibitEmoji(et_nickname)
        prohibitEmoji(et_email)
        prohibitEmoji(et_password)
        prohibitEmoji(et_confirm)
    }


    private fun initData(): Boolean {
        module.loginName = et_nickname.text.toString().trim()
        module.email = et_email.text.toString().trim()
        module.loginPassword = et_password.text.toString().trim()
        module.confirmPassword = et_confirm.text.toString().trim()
        if (intent != null)
            module.adId = intent.getStringExtra("id")
        // 判断所输入的信息
        return chickData()
    }


    /**
     * Checks run in this order and stop at the first failure, so only one toast shows; the length
     * bounds come before the pattern, so a 17-character password gets the length message rather
     * than the format one.
     */
    private fun chickData(): Boolean {
        return if (module.loginName.isEmpty()) {
            Toast.makeText(this, "账户名称不可为空", Toast.LENGTH_SHORT).show()
            false
        } else if (module.email.isEmpty()) {
            Toast.makeText(this, "邮箱不可为空", Toast.LENGTH_SHORT).show()
            false
        } else if (!isEmail(module.email)) {
            Toast.makeText(this, "请输入正确格式的邮箱账号", Toast.LENGTH_SHORT).show()
            false
        } else if (module.loginPassword.isEmpty()) {
            Toast.makeText(this, "密码不可为空", Toast.LENGTH_SHORT).show()
            false
        } else if (module.loginPassword.length <8){
            Toast.makeText(this, "密码长度不可小于8位", Toast.LENGTH_SHORT).show()
            false
        }
        else if (module.loginPassword.length >16){
            Toast.makeText(this, "密码长度不大于16位", Toast.LENGTH_SHORT).show()
            false
        }
        else if (!pattern.matcher(module.loginPassword).matches()) {
            Toast.makeText(this, "请确认密码包含英文、数字及特殊符号", Toast.LENGTH_SHORT).show()
            false
        } else if (module.confirmPassword.isEmpty()) {
            Toast.makeText(this, "确认密码不可为空", Toast.LENGTH_SHORT).show()
            false
        } else if (module.confirmPassword != module.loginPassword) {
            Toast.makeText(this, "两次输入密码不相同", Toast.LENGTH_SHORT).show()
            false
        } else {
            // Only after every check passes are both passwords replaced by their Utils.SHA hashes,
            // re-read from the fields; initData refills the plain text on each tap, so a retry
            // hashes the plain text again, not the hash.
            module.loginPassword = Utils.SHA(et_password.text.toString().trim())
            module.confirmPassword = Utils.SHA(et_confirm.text.toString().trim())
            true
        }
    }

    private fun loadData() {
        // The body is built from the module after hashing, so it carries the hashed passwords.
        val requestBody: RequestBody = ApiClient.getInstance().getRequestModule(module)
        ApiClient.getInstance().init(this)
                .SecondRegist(requestBody)
                .compose(NetworkScheduler.compose(this))
                .subscribe(object : RequestCallback<SecondRegistResponseModule>(this) {
                    // The form is left as it is, so the user can change it and tap next again.
                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        Toast.makeText(this@RegisterTwoActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                    }

                    // finish() drops this screen, so Back from the next step does not return here.
                    override fun success(data: SecondRegistResponseModule) {
                        val intent = Intent(mContext, CompletionQualificationActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                })
    }

    private fun isEmail(strEmail: String): Boolean {
        val strPattern = "^[a-zA-Z0-9][\\w.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z.]*[a-zA-Z]\$"
        return if (strPattern.isEmpty()) false else Regex(strPattern).matches(strEmail)
    }

}
