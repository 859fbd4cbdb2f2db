/*
 * Shows a paged list of originality items, requesting three entries per page with the filter in
 * shaiXuan and the type in mType. Every load goes through loadData. With pos 0 it resets to page 1
 * and replaces the list. With pos 1 it advances the page and appends. With pos 3 it shows a
 * progress indicator and appends. Pull-to-refresh, load-more, the empty view and the EventBus
 * handlers all call loadData. SortEvent only sets mFlog, which decides whether PopWindowEvent
 * reloads.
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
import com.syrimex.module.OriginalityListModule
import com.syrimex.module.OriginalityListRequestModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.MainActivity
import com.lorrinor.yjad.R
import com.lorrinor.yjad.activity.CreativeActivity
import com.lorrinor.yjad.adapter.MultipleItemQuickAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.base.BaseFragment
import com.lorrinor.yjad.mobel.GeneralizeEvent
import com.lorrinor.yjad.mobel.GeneralizeMobel
import com.lorrinor.yjad.mobel.MultipleItem
import com.lorrinor.yjad.mobel.PopWindowEvent
import com.lorrinor.yjad.mobel.ScreenEvent
import com.lorrinor.yjad.mobel.SortEvent
import com.lorrinor.yjad.util.NetworkUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.toast

class OriginalityFragment:BaseFragment() {

    /**
     * Holds the 1-based page number sent with each request; the page length is the literal 3 in
     * loadData.
     */
    private var mPageSize = 1
    private var mType = 0
    /**
     * Tells onLoadMoreRequested whether more pages remain; recomputed after each successful load.
     */
    private var isLoad = true
    private var mSrl: SwipeRefreshLayout?=null
    private var mRecyclerView:RecyclerView?=null

    private var adapterMult:MultipleItemQuickAdapter?=null
    /**
     * Supplies goals, status and offer to every request; replaced by a ScreenEvent with flag 2.
     */
    var shaiXuan = GeneralizeMobel()
    /**
     * Starts at 1, so PopWindowEvent is ignored until a SortEvent sets this to 2.
     */
    private var mFlog = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fr_simple_originality,null)
        mRecyclerView = v.findViewById(R.id.reViewOriginality)
        mSrl = v.findViewById(R.id.srl)
        // Registered here and unregistered in onDestroy, so events keep arriving while the view is
        // gone but the fragment still exists; a new view of the same fragment registers only once.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // setAdapter must run first, since loadData and setSrl dereference adapterMult with !!.
        setAdapter()
        loadData(0)
        setSrl()
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
    //设置适配器
    fun setAdapter(){
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        adapterMult = MultipleItemQuickAdapter(mutableListOf())
        // The empty view is picked by the network state at setup; onComplete rebuilds it after
        // each request.
        val view = if (NetworkUtil.getNetworkState(context)){View.inflate(context, R.layout.item_empty_chuangyi,null)} else {View.inflate(context, R.layout.item_empty_nonet,null)}
        adapterMult!!.setEmptyView(view)
        mRecyclerView!!.adapter = adapterMult
        // A tap on the empty view retries with pos 3, whose progress indicator is hidden again in
        // onComplete.
        adapterMult!!.emptyView.setOnClickListener {
            loadData(3)
        }
    }
    //设置筛选的类型
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getScreenEvent(data:ScreenEvent){
        // Only events with flag 2 and a non-null filter apply here; the new filter reloads from
        // page 1.
        if (data.event != null && data.flag == 2){
            shaiXuan = data.event!!
            loadData(0)
        }
    }
    //获取数据
    private fun loadData(pos:Int){
        if (pos == 3){
            showProgress()
        }
        //设置第几页
        if (pos == 0){
            isLoad = true
            mPageSize = 1
        }else if (pos ==1){
            mPageSize++
        }
        // adUserInfo!! throws if no user info is stored; the request carries adId, the filter,
        // page number, page length 3 and type.
        val requestBody = ApiClient.getInstance().getRequestModule(OriginalityListRequestModule(
                AdUserInfoManager.getInstance(context!!).adUserInfo!!.adId,
                shaiXuan.goals,
                shaiXuan.status,mPageSize,3,mType,shaiXuan.offer
        ) )
        ApiClient.getInstance().init(activity as BaseActivity).getOriginalityList(requestBody).compose(
                NetworkScheduler.compose(activity as MainActivity)
        ).subscribe(object : RequestCallback<OriginalityListModule>(context!!) {
            override fun success(data: OriginalityListModule) {
                if (mSrl!!.isRefreshing){
                    mSrl!!.isRefreshing = false
                }
                // isLoad stays true while the pages of 3 loaded so far fall short of totalCount.
                isLoad = if ((mPageSize-1)*3 + data.list.size < data.totalCount){
                    // E.g. page 2 returning 3 items with totalCount 7 gives 3 + 3 = 6 < 7, so more
                    // remain; page 3 returning 1 item gives 7, so isLoad turns false.
                    true
                }else{
                    false
                }
                // pos 0 replaces the list; every other pos appends and ends the adapter's
                // load-more state.
                if (pos == 0){
                    adapterMult!!.setNewData(getData(data))
                }else{
                    adapterMult!!.addData(getData(data))
                    if (adapterMult!!.isLoading){
                        adapterMult!!.loadMoreComplete()
                    }
                }
            }
            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                if (mSrl!!.isRefreshing){
                    mSrl!!.isRefreshing = false
                }
                // Marks the load-more footer as failed so the adapter can offer another attempt.
                if (adapterMult!!.isLoading){
                    adapterMult!!.loadMoreFail()
                }
                if (pos == 1) mPageSize-- // the retry asks for the same page
                toast("数据加载异常，请稍后重试").show()
            }

            // A transport error ends the request without onComplete, so it is finished here too.
            override fun onError(e: Throwable) {
                super.onError(e)
                onComplete()
            }

            override fun onComplete() {
                super.onComplete()
                val view = if (NetworkUtil.getNetworkState(context)){View.inflate(context, R.layout.item_empty_chuangyi,null)} else {View.inflate(context, R.layout.item_empty_nonet,null)}
                adapterMult!!.setEmptyView(view)
                // Posted once the request finishes, whatever the outcome, so listeners learn that
                // this list finished a load.
                EventBus.getDefault().post(GeneralizeEvent(2))

                // Pairs with the showProgress call that loadData makes for pos 3.
                if (pos == 3){
                    hideProgress()
                }
            }
        })
    }
    /**
     * Wraps each entry with its putForm as the item type, keeping order; an empty list gives an
     * empty result.
     */
    fun getData(data : OriginalityListModule):List<MultipleItem>{
        val listMoult = mutableListOf<MultipleItem>()
        for (item in data.list){
            listMoult.add(MultipleItem(item.putForm,item))
        }
        return listMoult
    }
    //设置基本配置
    fun setSrl(){
        //下拉刷新重载数据
        mSrl!!.setOnRefreshListener {
            loadData(0)
        }
        //上拉继续添加数据
        adapterMult!!.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{

            override fun onLoadMoreRequested() {
                // When the last load reached totalCount, the end footer is shown and no request is
                // made.
                if (!isLoad){
                    adapterMult!!.loadMoreEnd()
                } else {
                    loadData(1)
                }
            }
        },mRecyclerView)
        //设置点击事件
        adapterMult!!.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as MultipleItem
            // Without a network the tap is ignored; otherwise orId and the title (as planName) go
            // to CreativeActivity.
            if (NetworkUtil.getNetworkState(context)) {
                startActivity(intentFor<CreativeActivity>("orId" to item.data.orId,"planName" to item.data.title))
            }
        }
    }
    //修改类型重载数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(event: PopWindowEvent){
        // Type changes reload only after a SortEvent has set mFlog to 2.
        if (mFlog == 2){
            mType = event.type
            loadData(0)
        }

    }

    override fun onPause() {
        // Stops the refresh spinner so it is not left running while the fragment is paused.
        if (mSrl!!.isRefreshing){
            mSrl!!.isRefreshing = false
        }
        super.onPause()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this)
    }
    //记录排序标识，为2时类型变更才重载数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSortEvent(event:SortEvent){
        // Only stores the flag; no reload happens here.
        mFlog = event.data
    }
}
