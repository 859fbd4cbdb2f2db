/*
 * Shows a paged, filterable list of the current ad user's creatives, with a horizontal strip of
 * status tabs above a pull-to-refresh list. A tab click, or a matching "status" extra at start,
 * posts a MineAdDetailScreenEvent with flag 3, and this activity's subscriber stores the filter
 * and reloads page 1. loadData builds each request from the stored filter and the page counter,
 * and its callbacks either replace the list or append to it. Paging stops once the adapter holds
 * totalCount items. initView must run before setSrl, because setSrl dereferences the list adapter
 * that initView creates.
 */
package com.lorrinor.yjad.activity

import Manager.AdUserInfoManager

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.ListItem
import com.syrimex.module.OriginalityListModule
import com.syrimex.module.OriginalityListRequestModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.MeDetailsAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.mobel.GeneralizeMobel
import com.lorrinor.yjad.mobel.MineAdDetailScreenEvent

import kotlinx.android.synthetic.main.activity_medetails.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MeDetailsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Overwritten from each successful response; the load-more listener compares it with the
     * number of items the adapter holds.
     */
    var totalCount = 0
    private var adapter: MeDetailsAdapter? = null
    //筛选滚动标签
    private var mAdapter: AdapterSlidingTabReview? = null
    /**
     * Page number for the next request: reset to 1 for a refresh or a new filter, raised by one
     * for load-more, and lowered again if that load fails.
     */
    private var mPageSize = 1
    /**
     * Sent unchanged with every request; nothing in this class reassigns it.
     */
    private var mType = 1
    /**
     * Current filter; goals, status and offer are copied from it into each request, and an
     * incoming screen event replaces it as a whole.
     */
    var shaiXuan = GeneralizeMobel()
    /**
     * Stays empty unless the launching intent carries a "status" extra; a non-empty value is
     * matched against tab labels, not tab keys.
     */
    var status = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medetails)
        setFullScreen()
        if (intent != null) {
            if (intent.getStringExtra("status") != null) {
                status = intent.getStringExtra("status")
            }
        }
        initView()
        setSrl()
    }

    private fun initView() {

        img_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // Each tab pairs the status key sent in the filter with its shown label; the first tab has
        // an empty key and starts checked.
        val data = arrayListOf<SlidingTabAdDetailBean>()
        data.add(SlidingTabAdDetailBean("", "全部", true))
        data.add(SlidingTabAdDetailBean("1069", "投放中"))
        data.add(SlidingTabAdDetailBean("1072", "账户余额不足"))
        data.add(SlidingTabAdDetailBean("1071", "预算不足"))
        data.add(SlidingTabAdDetailBean("1068", "未通过审核"))
        data.add(SlidingTabAdDetailBean("1066", "待审核"))
        data.add(SlidingTabAdDetailBean("1070", "手动终止"))

        mAdapter = AdapterSlidingTabReview(R.layout.item_sliding_tab_mine_ad_detail, data)
        mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The cast gives typed access to the beans, so the click handler can clear every
                // check flag and then set only the clicked one, keeping exactly one tab
                // highlighted.
                adapter as AdapterSlidingTabReview
                adapter.data.forEach {
                    it.isCheck = false
                }
                adapter.data[position].isCheck = true
                mAdapter!!.notifyDataSetChanged()
                EventBus.getDefault()
                        .post(MineAdDetailScreenEvent(GeneralizeMobel(status = adapter.data[position].key), 3))
            }
        })
        sliding_tab_review.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        sliding_tab_review.adapter = mAdapter
        adapter = MeDetailsAdapter(R.layout.item_medetail, arrayListOf())
        recylerview_medetail.layoutManager = LinearLayoutManager(mContext)
        recylerview_medetail.adapter = adapter
        // Opens CreativeActivity for the tapped item, passing its orId and title as extras.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            var item = adapter.data[position] as ListItem
            startActivity<CreativeActivity>(
                    "orId" to item.orId,
                    "planName" to item.title
            )
        }
        // With a status extra, the first load comes from the event that setscrollTo posts when a
        // label matches; otherwise page 1 is loaded at once with the progress shown.
        if (status.length > 0) {
            setscrollTo(sliding_tab_review,data,status)
        }else{
            loadData(3)
        }
    }

    /**
     * 获取数据
     */
    private fun loadData(pos: Int = 0) {
        // pos 0 is a pull-to-refresh, pos 3 is a new filter or the first load and also shows
        // progress, and any other value loads the next page.
        if (pos == 0) {
            mPageSize = 1
        } else if (pos == 3) {
            mPageSize = 1
            showProgress()
        } else {
            mPageSize++
        }

        // The !! throws if the user info manager has no ad user info at this point.
        val params = OriginalityListRequestModule(
                AdUserInfoManager.getInstance(this).adUserInfo!!.adId,
                this.shaiXuan.goals,
                this.shaiXuan.status,
                mPageSize, 5, mType, this.shaiXuan.offer
        )

        val body = ApiClient.getInstance().getRequestModule(params)

        ApiClient.getInstance().init(this)
                .getOriginalityList(body)
                .compose(NetworkScheduler.compose(mActicity as BaseActivity))
                .subscribe(object : RequestCallback<OriginalityListModule>(mActicity) {
                    override fun success(data: OriginalityListModule) {
                        totalCount = data.totalCount
                        // Refresh and filter loads replace the list and stop the spinner;
                        // load-more appends the page and closes the footer so another load can
                        // fire.
                        if (pos == 0 || pos == 3) {
                            adapter!!.setNewData(data.list)
                            if (srl_medetail.isRefreshing)
                                srl_medetail.isRefreshing = false
                        } else {
                            adapter!!.addData(data.list)
                            adapter!!.loadMoreComplete()
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        hideProgress()
                        //设置空布局
                        val notDataView = View.inflate(mContext, R.layout.item_empty_chuangyi, null)
                        // The empty view is set after every request that completes, so it shows
                        // whenever the returned list leaves the adapter empty.
                        adapter!!.setEmptyView(notDataView)
                    }

                    // Clear the progress, the refresh spinner and the load-more footer, because a
                    // failure can come from any path, and a transport error skips onComplete.
                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        hideProgress()
                        // The next load-more asks for the failed page again.
                        if (pos != 0 && pos != 3) mPageSize--
                        if (srl_medetail.isRefreshing)
                            srl_medetail.isRefreshing = false
                        adapter!!.loadMoreComplete()
                        toast("数据加载异常，请稍后重试")
                    }

                })
    }

    //获取筛选数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getScreenEventMeDetail(data: MineAdDetailScreenEvent) {
        // Flag 3 marks events posted by this screen's tab strip; events with another flag or a
        // null filter are ignored.
        if (data.event != null && data.flag === 3) {
            this.shaiXuan = data.event!!
            loadData(3)
        }
    }

    private fun setSrl() {
        srl_medetail.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData()
            }

        })
        // Example: with totalCount 12, an adapter holding 12 items ends paging, while one holding
        // 10 calls loadData(1), which raises the page number by one.
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                if (adapter!!.getData().size === totalCount) {
                    //全部数据加载完
                    adapter!!.loadMoreEnd()
                } else {
                    //加载更多数据
                    loadData(1)
                }
            }
        }, recylerview_medetail)
    }

    override fun onClick(v: View?) {
        when (v) {
            img_back -> finish()
        }
    }

    /**
     * Tab adapter whose checked item shows a bold title and a visible bottom bar; unchecked items
     * have normal text and the bar gone.
     */
    class AdapterSlidingTabReview(layoutResId: Int, data: List<SlidingTabAdDetailBean>?) :
            BaseQuickAdapter<SlidingTabAdDetailBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: SlidingTabAdDetailBean?) {
            val vb = helper!!.getView<View>(R.id.view_bottom)
            val tv = helper.getView<TextView>(R.id.tv_title)
            tv.text = item!!.value
            if (item.isCheck) {
                tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                vb.visibility = View.VISIBLE
            } else {
                vb.visibility = View.GONE
                tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }

    }

    /**
     * Unregisters from EventBus before the base class tears the activity down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Checks every tab label against status, and for each match scrolls the strip to it, makes it
     * the only checked tab and posts its key as the new filter. If the status equals the sixth
     * label, index 5 is scrolled to and checked.
     */
    fun setscrollTo(recyclerView: RecyclerView,list: MutableList<SlidingTabAdDetailBean>,status:String) {
        for (i in 0..(list.size - 1)) {
            if (status.length>0) {
                if (status.equals(list.get(i).value)) {
                    recyclerView.scrollToPosition(i)
                    mAdapter!!.data.forEach {
                        it.isCheck = false
                    }
                    mAdapter!!.data[i].isCheck = true
                    mAdapter!!.notifyDataSetChanged()
                    EventBus.getDefault()
                            .post(MineAdDetailScreenEvent(GeneralizeMobel(status = mAdapter!!.data[i].key), 3))
                }
            }
        }
    }

    /**
     * key is sent as the filter status, value is the label shown and matched by setscrollTo, and
     * isCheck controls the tab's highlight.
     */
    data class SlidingTabAdDetailBean(var key: String = "", var value: String = "", var isCheck: Boolean = false)
}
