/*
 * Static full-screen notice saying the qualification application was accepted and is awaiting
 * review, shown under a dark title and back icon. Tapping tv_email opens
 * QualificationDetailActivity and the back icon closes this screen.
 */
package com.lorrinor.yjad.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.lorrinor.yjad.R
import com.lorrinor.yjad.base.BaseActivity

import org.jetbrains.anko.startActivity

class QualificationAuditActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qualification_audit)
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Runs after setContentView, because initView is only called once the layout is set.
        setFullScreen()
        findViewById<TextView>(R.id.tv_title).text = "资质审核"
        findViewById<TextView>(R.id.tv_title).setTextColor(mContext.resources.getColor(R.color.color3D3D3D))
        findViewById<ImageView>(R.id.iv_left).setImageDrawable(mContext.resources.getDrawable(R.drawable.fanhui_hei))
        findViewById<TextView>(R.id.tv_email).setOnClickListener {
            startActivity<QualificationDetailActivity>()
        }

        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }

        // The review message is a fixed string that spans two lines through the embedded newline.
        findViewById<TextView>(R.id.tv_msg).text = "申请已受理，预计1-3个工作日完成审核\n请耐心等待"
    }

}
