/*
 * Fetches the current advertiser's qualification record and fills the screen with it. onCreate
 * styles the header and starts loadData, which reads adId from AdUserInfoManager and sends the
 * request. On success, initView writes the company fields and the license image and lists
 * qlftcList in a three-column grid. On failure only a toast with the server's message appears, so
 * the fields stay as the layout defines them.
 */
package com.lorrinor.yjad.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.syrimex.module.OnlyAdidRequestModule
import com.syrimex.module.QualificationDetailResponseModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.QualificationImagesNoClearAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.loadImage
import Manager.AdUserInfoManager

class QualificationDetailActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // Only view_left is registered with this listener, so no other id needs handling here.
        when (v!!.id) {
            R.id.view_left -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qualification_detail)
        setFullScreen()
        findViewById<TextView>(R.id.tv_title).text = "查看详情"
        findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color3d3d3d))
        findViewById<ImageView>(R.id.iv_left).setImageDrawable(resources.getDrawable(R.drawable.fanhui_hei))
        findViewById<View>(R.id.view_left).setOnClickListener(this)
        loadData()
    }

    private fun loadData() {
        val adUserInfoModule = AdUserInfoManager.getInstance(this).adUserInfo
        // This requires stored ad user info: if adUserInfo is null, !! throws before any request
        // is made.
        val requestModule = ApiClient.instance.getRequestModule(OnlyAdidRequestModule(adUserInfoModule!!.adId))
        ApiClient.instance.init(this).qualificationDetail(requestModule).compose(NetworkScheduler.compose(this)).subscribe(object : RequestCallback<QualificationDetailResponseModule>(this) {
            // The callback reaches initView only when the request succeeds, so all field writes
            // wait for a response.
            override fun success(data: QualificationDetailResponseModule) {
                initView(data)
            }

            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                Toast.makeText(this@QualificationDetailActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun initView(data: QualificationDetailResponseModule) {
        findViewById<TextView>(R.id.tv_content).text = data.info.adContent
        findViewById<TextView>(R.id.tv_name).text = data.info.companyName
        // For province "Guangdong" and city "Shenzhen" this shows "Guangdong-Shenzhen". The
        // industry line below joins its two levels the same way.
        findViewById<TextView>(R.id.tv_address).text = data.info.province + "-" + data.info.city
        findViewById<TextView>(R.id.tv_serial_number).text = data.info.businessNo
        findViewById<TextView>(R.id.tv_industry).text = data.info.tradeOne + "-" + data.info.tradeTwo
        loadImage(findViewById<ImageView>(R.id.iv_license), data.info.businessFile)
        // The grid lays out three images per row, so five images fill one full row and two cells
        // of the next.
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = GridLayoutManager(this, 3)
        // A new adapter is built for each response, using the image_item_no_clear item layout.
        findViewById<RecyclerView>(R.id.recycle_view).adapter = QualificationImagesNoClearAdapter(R.layout.image_item_no_clear, data.qlftcList)
    }
}
