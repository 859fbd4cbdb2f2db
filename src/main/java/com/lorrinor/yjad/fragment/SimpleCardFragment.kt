/*
 * Shows a paged list of plan items in a RecyclerView inside a swipe-to-refresh layout, fetched
 * from the API using the filter in shaiXuan and the type in mType. onCreateView registers with
 * EventBus, builds the adapter, loads the first page and then wires refresh and load-more. All of
 * these, plus the EventBus handlers, go through loadData, whose pos argument decides whether the
 * page resets, advances or stays. SortEvent sets mFlog, which controls whether PopWindowEvent
 * changes the type.
 */
package com.lorrinor.yjad.fragment

import Manager.AdUserInfoManager

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.OriginalityListRequestModule
import com.syrimex.module.PlanListItem
import com.syrimex.module.PlanListModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.activity.PlanActivity
import com.lorrinor.yjad.adapter.SimpleCardAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.base.BaseFragment
import com.lorrinor.yjad.mobel.GeneralizeEvent
import com.lorrinor.yjad.mobel.GeneralizeMobel
import com.lorrinor.yjad.mobel.PopWindowEvent
import com.lorrinor.yjad.mobel.ScreenEvent
import com.lorrinor.yjad.mobel.SortEvent
import com.lorrinor.yjad.util.NetworkUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.toast

class SimpleCardFragment : BaseFragment() {

    private var mAdapter: SimpleCardAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTitle: String? = null
    private var mType: Int=0
    /**
     * Total reported by the last successful response; load-more compares the adapter's item count
     * against it to decide when to stop.
     */
    private var totalCount= 0
    /**
     * Starts at 1, is reset to 1 by a pos 0 load and incremented by a pos 1 load; it is sent in
     * the request just before the fixed 5.
     */
    private var mPageSize = 1
    private var mSrl: SwipeRefreshLayout? = null
    /*
    * 筛选实体类
    * */
    var shaiXuan = GeneralizeMobel()
    /**
     * Set by SortEvent; PopWindowEvent is acted on only while this equals 1, which is its starting
     * value.
     */
    private var mFlog = 1
    private var isLoad = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val  v  = inflater.inflate(R.layout.fr_simple_card, null);
        mRecyclerView = v.findViewById(R.id.recyclerView)
        mSrl = v.findViewById(R.id.srl)
        // Registration here is paired with unregister in onDestroyView, so each created view
        // registers exactly once.
        EventBus.getDefault().register(this)
        setAdapter()
        loadData()
        setSrl()
        return v
    }

    private fun setAdapter() {
        mAdapter = SimpleCardAdapter(R.layout.item_medetail, ArrayList())
        mRecyclerView!!.layoutManager=(LinearLayoutManager(activity))
        var emptyView: View
        // The empty view is picked from the network state at setup; onComplete picks it again
        // after every request so it matches the current state.
        if (NetworkUtil.getNetworkState(context)){
            emptyView = View.inflate(context,R.layout.item_empty_jihua,null)
        } else {
            emptyView = View.inflate(context,R.layout.item_empty_nonet,null)
        }
        mAdapter!!.setEmptyView(emptyView)
        mRecyclerView!!.adapter = mAdapter
        // loadData(3) leaves the page number unchanged and shows progress; because pos is not 0, a
        // successful result is appended rather than replacing the list.
        mAdapter!!.emptyView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                loadData(3)
            }

        })
        mAdapter!!.onItemClickListener= object: BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // The cast assumes every adapter item is a PlanListItem; without a network
                // connection the tap is ignored.
                val item: PlanListItem = adapter.data[i] as PlanListItem
                if (NetworkUtil.getNetworkState(context)){
                    startActivity<PlanActivity>("planId" to item.planId)
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getScreenEvent(data: ScreenEvent) {
        // Only flag 1 events carrying a filter apply; the whole filter is replaced and the list
        // reloads from page 1.
        if (data.event != null && data.flag == 1) {
            shaiXuan = data.event!!
            loadData()
        }
    }

    /**
     * pos 0 resets to page 1 and replaces data, pos 1 fetches the next page and appends, and pos 3
     * keeps the page and shows progress. For example, after two pages mPageSize is 2; a pull to
     * refresh sets it to 1 and replaces the list.
     */
    private fun loadData(pos: Int = 0) {
        if (pos == 3){
            showProgress()
        }

        if (pos == 0) {
            mPageSize = 1
        } else if (pos == 1) {
            mPageSize++
        }
        // context!! and adUserInfo!! throw if the fragment is detached or no user info is stored.
        ApiClient.getInstance().init(activity as BaseActivity).getPlanList(ApiClient.getInstance().getRequestModule(
                OriginalityListRequestModule(
                AdUserInfoManager.getInstance(context!!).adUserInfo!!.adId,
                shaiXuan.goals,
                shaiXuan.status,
                mPageSize,
                5,
                mType,
                shaiXuan.offer
        ))).compose(NetworkScheduler.compose(activity as BaseActivity)) .subscribe(object : RequestCallback<PlanListModule>(context!!) {
          override fun success(data: PlanListModule) {
                    if (mSrl!!.isRefreshing) {
                        mSrl!!.isRefreshing = false
                    }
                totalCount=data.totalCount
                    // Only pos 0 replaces the list; every other pos appends and ends the load-more
                    // spinner.
                    if (pos == 0) {
                        mAdapter!!.setNewData(data.list)
                    } else {
                        mAdapter!!.addData(data.list!!)
                        if (mAdapter!!.isLoading) {
                            mAdapter!!.loadMoreComplete()
                        }
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    if (mSrl!!.isRefreshing) {
                        mSrl!!.isRefreshing = false
                    }
                    if (mAdapter!!.isLoading) {
                        mAdapter!!.loadMoreComplete()
                    }
                    if (pos == 1) mPageSize-- // the retry asks for the same page
                    requireActivity().toast("数据加载异常，请稍后重试").show()
                }

                // A transport error ends the request without onComplete, so it is finished here too.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    onComplete()
                }

                // Runs after success or error, so GeneralizeEvent(2) is posted once per finished
                // request; progress is hidden only for pos 3, matching showProgress.
                override fun onComplete() {
                    super.onComplete()
                    var emptyView: View
                    if (NetworkUtil.getNetworkState(context)){
                        emptyView = View.inflate(context,R.layout.item_empty_jihua,null)
                    } else {
                        emptyView = View.inflate(context,R.layout.item_empty_nonet,null)
                    }
                    mAdapter!!.setEmptyView(emptyView)
                    EventBus.getDefault().post(GeneralizeEvent(2))
                    if (pos == 3){
                        hideProgress()
                    }
                }
          })
    }

    private fun setSrl() {
        mSrl!!.setOnRefreshListener { loadData(0) }
        //加载更多
        mAdapter!!.setOnLoadMoreListener({
            // With totalCount 12 and pages of 5, three loads give 12 items, so the next trigger
            // calls loadMoreEnd instead of requesting page 4.
            if (mAdapter!!.data.size==totalCount){
                mAdapter!!.loadMoreEnd()
            }else {
                loadData(1)
            }
        }, mRecyclerView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(event: PopWindowEvent) {
        // The new type reloads from page 1, keeping the current shaiXuan filter.
        if (mFlog == 1) {
            mType = event.type
            loadData()
        }
    }

    override fun onPause() {
        // Clears the refresh spinner so it is not left showing when the fragment resumes.
        if (mSrl!!.isRefreshing) {
            mSrl!!.isRefreshing = false
        }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSortEvent(event: SortEvent) {
        // Whatever value arrives here is stored directly; any value other than 1 stops
        // PopWindowEvent from changing the type.
        mFlog = event.data
    }
}
