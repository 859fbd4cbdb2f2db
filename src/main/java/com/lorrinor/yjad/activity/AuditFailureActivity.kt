/*
 * Shows the audit-failure screen, whose back arrow closes it and whose two text links open
 * ReviseQualificationActivity and QualificationErrorActivity through Anko's startActivity.
 */
package com.lorrinor.yjad.activity

import android.os.Bundle

import com.lorrinor.yjad.R
import com.lorrinor.yjad.base.BaseActivity

import kotlinx.android.synthetic.main.activity_auditfailure.*
import org.jetbrains.anko.startActivity

class AuditFailureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auditfailure)
        setFullScreen()
        initView()
    }

    private fun initView() {
        // The title and back icon are set in code, so they override whatever the shared title bar
        // layout shows.
        tv_title.text = "审核失败"
        tv_title.setTextColor(mContext.resources.getColor(R.color.color3D3D3D))
        iv_left.setImageDrawable(mContext.resources.getDrawable(R.drawable.fanhui_hei))
        iv_left.setOnClickListener { finish() }
        // This screen is not finished here, so back returns to it.
        tv_modify.setOnClickListener {
            startActivity<ReviseQualificationActivity>()
        }
        tv_error_detail.setOnClickListener { startActivity<QualificationErrorActivity>() }
    }
}
