/*
 * Displays the page named by the url intent extra in a WebView, below a back button and a fixed
 * agreement title. initView reads the url, configures the WebView settings and then loads the url,
 * so the settings are in place for that load.
 */
package com.lorrinor.yjad.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings

import com.lorrinor.yjad.R
import com.lorrinor.yjad.base.BaseActivity

import kotlinx.android.synthetic.main.activity_h5.*

class H5Activity : BaseActivity() {
    var url = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        initView()
    }

    private fun initView(){
        try {
            // If reading the extra throws, the stack trace is printed and url keeps its initial
            // value, and loadUrl still runs below.
            url = intent.getStringExtra("url")
        }catch (e:Exception){
            e.printStackTrace()
        }
        iv_left.visibility = View.VISIBLE
        iv_left.setOnClickListener { finish() }
        tv_title.text = "协议内容"
        tv_title.visibility = View.VISIBLE
        setFullScreen()
        val settings = webview!!.settings
        settings.javaScriptEnabled = true // 允许执行JS
        settings.databaseEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true // 允许通过javascript打开窗口
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "UTF-8"
        settings.savePassword = true // 设置是否保存密码
        settings.builtInZoomControls = true // 设置是否开启变焦支持
        settings.domStorageEnabled = true // 开启DOM形式存储
        settings.setSupportZoom(false)
        settings.cacheMode = WebSettings.LOAD_NO_CACHE // 不使用缓存
        webview.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
