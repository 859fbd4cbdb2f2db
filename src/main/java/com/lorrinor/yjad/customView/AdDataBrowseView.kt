/*
 * Shows promotion statistics as a horizontal list of three totals (spend, shows, clicks) above a
 * line chart, with three time-range tabs. Tapping a total sets kind from its position, and tapping
 * a tab sets type. Either tap then calls getData, which posts kind and type to one of two
 * endpoints chosen by the isHomeView attribute. On success, setData builds the total cards, the
 * selected card is marked, and the series fills the chart with a y-axis top derived from its
 * largest value. firstInit must run before any tap, because getData casts and dereferences the
 * activity that firstInit stores.
 */
package com.lorrinor.yjad.customView

import Manager.AdUserInfoManager

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.data.Entry
import com.syrimex.module.DataListRequestModule
import com.syrimex.module.PromotionDataModule
import com.syrimex.module.PromotionDataRequestModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.HomeHorAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.customView.AdLineChart.AdLineChartView
import com.lorrinor.yjad.mobel.NumberHorBean
import com.lorrinor.yjad.util.ToastUtil
import com.lorrinor.yjad.util.Utils

import java.util.ArrayList

import kotlinx.android.synthetic.main.layout_hor_number.view.*

class AdDataBrowseView : LinearLayout , View.OnClickListener{
    // Also indexes the total cards: adapter position p maps to kind p+1, and success marks
    // mList_hor[kind-1].
    private var kind = 1    //1:花费   2:展示数  3:点击数
    private var type = 1    //1:今日   2:最近一天点   3:最近7天
    // Set only by the two-argument constructor; getData uses it to choose between the dataList and
    // promotionData requests.
    private var bIsHomeView = false
    // These three ids are forwarded unchanged into PromotionDataRequestModule; the home request
    // does not use them.
    private var flag : Int? = null
    private var planId : Int? = null
    private var orId : Int? = null
    // Set by firstInit and used for progress display, lifecycle-bound scheduling, request
    // callbacks and toasts.
    private var mRxAppCompatActivity : RxAppCompatActivity? = null
    var adapter : HomeHorAdapter? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Only this constructor reads the isHomeView attribute; the other two constructors leave
        // bIsHomeView false.
        var a = context.obtainStyledAttributes(attrs,R.styleable.AdDataBrowseView)
        bIsHomeView = a.getBoolean(R.styleable.AdDataBrowseView_isHomeView,false)
        a.recycle()
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating into this must come first, because the synthetic properties recylerview and
        // tv_* look up views in the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_hor_number,this)
        //数据滚动条配置
        recylerview.addItemDecoration(ChatDetailItemDecoration(10))
        var lin = LinearLayoutManager(context)
        lin.orientation = LinearLayoutManager.HORIZONTAL
        recylerview.layoutManager = lin
        // Starts empty; each successful response replaces the list through setNewData.
        adapter = HomeHorAdapter(R.layout.item_hor, ArrayList<NumberHorBean>())
        recylerview.adapter = adapter
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Clears the mark on every card before marking the tapped one, so only one card
                // stays selected.
                for (i in adapter?.data!!){
                    (i as NumberHorBean).isclock = false
                }
                val obj = adapter.data.get(position)!! as NumberHorBean
                obj.isclock = true
                adapter.notifyDataSetChanged()
                // Position 0..2 becomes kind 1..3, and the current type is kept for the reload.
                kind = position+1
                getData()
            }
        })

        //Text监听
        tv_today.setOnClickListener(this)
        tv_last_day.setOnClickListener(this)
        tv_seven_day.setOnClickListener(this)
    }

    // Stores the activity and the optional ids, then loads data with the current kind and type,
    // which default to 1 and 1.
    fun firstInit(rxAppCompatActivity: RxAppCompatActivity, flag: Int? = null, planId: Int? = null, orId: Int? = null){
        this.mRxAppCompatActivity = rxAppCompatActivity
        this.flag = flag
        this.planId = planId
        this.orId = orId
        getData()
    }

    private fun getData() {
        if (!bIsHomeView){
            // The body combines the stored ids with the current type and kind.
            val requestBody = ApiClient.getInstance().getRequestModule(PromotionDataRequestModule(this.flag,this.planId,this.orId,this.type,this.kind))
            (mRxAppCompatActivity as BaseActivity).showProgress()
            ApiClient.getInstance().init(mRxAppCompatActivity as BaseActivity).promotionData(requestBody).compose(NetworkScheduler.compose(mRxAppCompatActivity!!)).subscribe(object : RequestCallback<PromotionDataModule>(mRxAppCompatActivity!!) {
                override fun success(data: PromotionDataModule) {
                    val mList_hor = setData(data)
                    // Index kind-1 lines up because setData adds one card per total in the order
                    // spend, shows, clicks, matching the adapter positions.
                    mList_hor[kind-1].isclock = true
                    adapter!!.setNewData(mList_hor)
                    val entries = mutableListOf<Entry>()  //图表
                    val values = mutableListOf<String>()   //x轴
                    val mList = ArrayList<Float>()
                    // With an empty series the chart keeps its previous data and axis, and only
                    // the cards are refreshed.
                    if (data.list.isNotEmpty()){
                        for ((index, item) in data.list.withIndex()) {
                            values.add(item.time)
                            // The x value is the point's index, so labels in values match entries
                            // by position.
                            entries.add(Entry(index.toFloat(),item.num.toFloat()))
                            mList.add(item.num.toFloat())
                        }
                        when(kind){
                            1 -> {
                                // Applying the 20% rule to a zero maximum would give a zero-height
                                // axis, so a fixed top of 5 is used instead.
                                if (mList.max()!! == 0f){
                                    adLineChartView.yl!!.axisMaximum = 5f
                                }else{
                                    // Adds 20% headroom above the highest spend; for example, a
                                    // max of 50 gives a top of 60.
                                    adLineChartView.yl!!.axisMaximum = (mList.max()!!+mList.max()!!*0.2).toFloat()
                                }
                                //修改钱的单位
                                findViewById<TextView>(R.id.tv_money_unit).text = "(\u5143)"
                            }
                            else ->{
                                // Counts get a fixed margin of 2 instead; for example, a max of 7
                                // gives 9, and a max of 0 gives 2.
                                adLineChartView.yl!!.axisMaximum = mList.max()!!+2
                                //修改钱的单位
                                findViewById<TextView>(R.id.tv_money_unit).text = "(\u6b21)"
                            }
                        }
                        adLineChartView.setXLineData(values)
                        adLineChartView.setData(entries)
                    }
                    (mRxAppCompatActivity as BaseActivity).hideProgress()
                }

                // Progress is also hidden on failure so the indicator does not stay on screen.
                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    (mRxAppCompatActivity as BaseActivity).hideProgress()
                    ToastUtil.showToast(mRxAppCompatActivity!!,apiErrorModel.message)
                }
            })
        }else{
            // The home request uses the stored user's adId instead of flag, planId or orId, so
            // adUserInfo must be non-null or the !! throws.
            val requestBody = ApiClient.getInstance().getRequestModule(DataListRequestModule(AdUserInfoManager.getInstance(context).adUserInfo!!.adId,this.type,this.kind))
            (mRxAppCompatActivity as BaseActivity).showProgress(false)
            ApiClient.getInstance().init(mRxAppCompatActivity as BaseActivity).dataList(requestBody).compose(NetworkScheduler.compose(mRxAppCompatActivity!!)).subscribe(object : RequestCallback<PromotionDataModule>(mRxAppCompatActivity!!) {
                override fun success(data: PromotionDataModule) {
                    val mList_hor = setData(data)
                    mList_hor[kind-1].isclock = true
                    adapter!!.setNewData(mList_hor)
                    val entries = mutableListOf<Entry>()  //图表
                    val values = mutableListOf<String>()   //x轴
                    val mList = ArrayList<Float>()
                    if (!data.list.isEmpty()){
                        for ((index, item) in data.list.withIndex()) {
                            values.add(item.time)
                            entries.add(Entry(index.toFloat(),item.num.toFloat()))
                            mList.add(item.num.toFloat())
                        }
                        when(kind){
                            1 -> {
                                if (mList.max()!! == 0f){
                                    // Here the max is 0, so the top becomes 5, the same value the
                                    // other path sets directly.
                                    adLineChartView.yl!!.axisMaximum = mList.max()!! + 5
                                }else{
                                    adLineChartView.yl!!.axisMaximum = (mList.max()!!+mList.max()!!*0.2).toFloat()
                                }

                                //修改钱的单位
                                findViewById<TextView>(R.id.tv_money_unit).text = "(\u5143)"
                            }
                            else ->{
                                // Unlike the non-home path, all-zero counts here get a top of 5
                                // rather than 2.
                                if (mList.max()!! == 0f){
                                    adLineChartView.yl!!.axisMaximum = 5f
                                }else{
                                    adLineChartView.yl!!.axisMaximum = mList.max()!!+2
                                }
                                //修改钱的单位
                                findViewById<TextView>(R.id.tv_money_unit).text = "(\u6b21)"
                            }
                        }
                        adLineChartView.setXLineData(values)
                        adLineChartView.setData(entries)
                    }
                    (mRxAppCompatActivity as BaseActivity).hideProgress()
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    (mRxAppCompatActivity as BaseActivity).hideProgress()
                    ToastUtil.showToast(mRxAppCompatActivity!!,apiErrorModel.message)
                }
            })        }
    }

    override fun onClick(v: View?) {
        // Each tab sets type, sets the time-unit label (shared by types 1 and 2, different for 3),
        // highlights itself and reloads with the current kind.
        when(v!!.id){
            R.id.tv_today -> {
                type = 1
                findViewById<TextView>(R.id.tv_time_unit).text = "(\u65f6)"
                setTextBg(tv_today,tv_last_day,tv_seven_day,context)
                getData()
            }
            R.id.tv_last_day -> {
                type = 2
                findViewById<TextView>(R.id.tv_time_unit).text = "(\u65f6)"
                setTextBg(tv_last_day,tv_today,tv_seven_day,context)
                getData()
            }
            else -> {
                type = 3
                findViewById<TextView>(R.id.tv_time_unit).text = "(\u5929)"
                setTextBg(tv_seven_day,tv_last_day,tv_today,context)
                getData()
            }
        }
    }

    // Highlights the first view and resets the other two; background resource 0 removes the
    // background.
    fun setTextBg(one: TextView?, two : TextView?, three: TextView?, context: Context?){
        one!!.setBackgroundResource(R.drawable.shape_bg_txt_img)
        two!!.setBackgroundResource(0)
        three!!.setBackgroundResource(0)
        one.setTextColor(context!!.resources.getColor(R.color.colorWhite))
        two.setTextColor(context.resources.getColor(R.color.color515151))
        three.setTextColor(context.resources.getColor(R.color.color515151))
    }

    // Builds the cards in a fixed order, and each total's label unit depends on the thresholds
    // 10000 and 1000.
    fun setData(data: PromotionDataModule): ArrayList<NumberHorBean>{
        val mList_hor = ArrayList<NumberHorBean>()
        var mShowName = "展示数(次)"
        var mClickName = "点击数(次)"
        var mMoneyName = "总花费(元)"
        //花费
        val money = Utils.formatMoney(data.totalMoney)
        // The threshold only picks the unit in the label. The number itself comes from
        // Utils.formatMoney, computed above whatever the size.
        if (data.totalMoney >= 10000){
            mMoneyName = "总花费(万)"
        }else if (data.totalMoney >= 1000){
            mMoneyName = "总花费(千)"
        }
        // For example, a totalMoney of 12000 takes the first branch, 1500 the second, and 800
        // keeps the default label, while the value text is always money.
        mList_hor.add(NumberHorBean(false,mMoneyName,"$money"))
        //展示数
        if (data.totalShow >= 10000){
            mShowName = "展示数(万次)"
            // Counts of 1000 or more are passed to Utils.formatCount; smaller counts are shown raw
            // under the default label below.
            val click = Utils.formatCount(data.totalShow.toDouble())
            mList_hor.add(NumberHorBean(false,mShowName,"$click"))
        }else if (data.totalShow >= 1000){
            mShowName = "展示数(千次)"
            val click = Utils.formatCount(data.totalShow.toDouble())
            mList_hor.add(NumberHorBean(false,mShowName,"$click"))
        }
        // This check complements the two branches above, so that one of the three adds the shows
        // card and card positions stay aligned with kind.
        if (data.totalShow < 1000){
            mList_hor.add(NumberHorBean(false,mShowName,"${data.totalShow}"))
        }
        //点击数
        if (data.totalHit >= 10000){
            mClickName = "点击数(万次)"
            val clickNum = Utils.formatCount(data.totalHit.toDouble())
            mList_hor.add(NumberHorBean(false,mClickName,"$clickNum"))
        }else if (data.totalHit >= 1000){
            mClickName = "点击数(千次)"
            val clickNum = Utils.formatCount(data.totalHit.toDouble())
            mList_hor.add(NumberHorBean(false,mClickName,"$clickNum"))
        }
        // The same split applies to clicks: a totalHit of 999 is shown as raw 999 under the
        // default label, while 1000 takes the thousands branch.
        if (data.totalHit < 1000){
            mList_hor.add(NumberHorBean(false,mClickName,"${data.totalHit}"))
        }
        // The caller indexes this list with kind-1 and hands it to the adapter.
        return mList_hor
    }
}
