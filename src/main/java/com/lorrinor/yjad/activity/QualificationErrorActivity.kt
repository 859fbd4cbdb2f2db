/*
 * Shows why an ad qualification review failed and lets the user go on to revise it. onCreate sets
 * up the title bar and click listeners, then loadData requests the review detail for the stored ad
 * user's adId with type 1. On success, initView fills in the opinion text. It then makes visible
 * one of seven layout sections for each returned entry whose status is "0004" and whose flag
 * matches a known label. The button opens ReviseQualificationActivity and closes this screen; the
 * left view only closes it.
 */
package com.lorrinor.yjad.activity

import Manager.AdUserInfoManager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.syrimex.module.PictureInfo
import com.syrimex.module.ReviewDetailResponseModule
import com.syrimex.module.ReviewRequestModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.QualificationImagesNoClearAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.loadImage
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class QualificationErrorActivity :BaseActivity(), View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qualifition_error)

        setFullScreen()

        findViewById<ImageView>(R.id.iv_left).setImageDrawable(resources.getDrawable(R.drawable.fanhui_hei))
        findViewById<TextView>(R.id.tv_title).text = "失败详情"
        findViewById<TextView>(R.id.tv_title).textColor = resources.getColor(R.color.color3d3d3d)

        // Both click targets use this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById<Button>(R.id.btn).setOnClickListener(this)
        findViewById<View>(R.id.view_left).setOnClickListener(this)

        // The request starts only after setContentView, because initView later looks up views in
        // this layout.
        loadData()
    }

    private fun loadData() {
        val adUserInfoModule = AdUserInfoManager.getInstance(this).adUserInfo
        // adUserInfo is force-unwrapped, so a missing stored user throws here before any request
        // is sent.
        val requestModule = ApiClient.getInstance().getRequestModule(ReviewRequestModule(type = 1,adId = adUserInfoModule!!.adId))
        ApiClient.getInstance().init(this).reviewDetail(requestModule)
                .compose(NetworkScheduler.compose(this))
                .subscribe(object : RequestCallback<ReviewDetailResponseModule>(this){
                    override fun success(data: ReviewDetailResponseModule) {
                        initView(data)
                    }

                    // On failure the screen only shows a short toast with the error message, and
                    // no section is made visible.
                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        Toast.makeText(this@QualificationErrorActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                    }

                })
    }

    private fun initView(data: ReviewDetailResponseModule) {
        // The proposal text is set whatever the statuses of the entries are.
        findViewById<TextView>(R.id.tv_opinion).text = data.proposal
        // Entries are handled in list order, so if two matching entries share a flag, the later
        // one overwrites the texts written by the earlier one.
        data.list.forEach{
            // Entries with any other status are skipped. Matching entries whose flag fits none of
            // the labels below fall through the when with no effect.
            if (it.status == "0004") {
                when(it.flag){
                    "推广内容" -> {
                        findViewById<ConstraintLayout>(R.id.cl_1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error1).text = it.msg
                        findViewById<TextView>(R.id.tv_content).text = it.content
                    }
                    "营业执照" -> {
                        findViewById<ConstraintLayout>(R.id.cl_2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error2).text = it.msg
                        findViewById<ImageView>(R.id.iv_license).loadImage(it.content)
                    }
                    "公司名称" -> {
                        findViewById<ConstraintLayout>(R.id.cl_3).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error3).text = it.msg
                        findViewById<TextView>(R.id.tv_name).text = it.content
                    }
                    "营业执照编号" -> {
                        findViewById<ConstraintLayout>(R.id.cl_4).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error4).text = it.msg
                        findViewById<TextView>(R.id.tv_serial_number).text = it.content
                    }
                    "注册地" -> {
                        findViewById<ConstraintLayout>(R.id.cl_5).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error5).text = it.msg
                        findViewById<TextView>(R.id.tv_address).text = it.content
                    }
                    "行业" -> {
                        findViewById<ConstraintLayout>(R.id.cl_6).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error6).text = it.msg
                        findViewById<TextView>(R.id.tv_industry).text = it.content
                    }
                    "资质证明" -> {
                        findViewById<ConstraintLayout>(R.id.cl_7).visibility = View.VISIBLE
                        // Unlike the other branches, this one writes content into the error text
                        // and does not use msg.
                        findViewById<TextView>(R.id.tv_error7).text = it.content
                        // The pictures are laid out in three columns.
                        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = GridLayoutManager(this@QualificationErrorActivity,3)
                        // The images come from data.qlftcList, not from this entry's content. For
                        // example, a list of 4 urls gives 4 PictureInfo in the same order, shown
                        // as a row of 3 and a row of 1.
                        val pictures = data.qlftcList.indices.map{
                            PictureInfo(url = data.qlftcList[it].url)
                        }
                        findViewById<RecyclerView>(R.id.recycle_view).adapter = QualificationImagesNoClearAdapter(R.layout.image_item_no_clear,pictures)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // v is force-unwrapped, and clicks on ids other than the two below do nothing.
        when(v!!.id){
            R.id.btn -> {
                startActivity<ReviseQualificationActivity>()
                // Finishing after the start means the revise screen replaces this one, so going
                // back from it does not return here.
                finish()
            }
            R.id.view_left -> {
                finish()
            }
        }
    }
}
