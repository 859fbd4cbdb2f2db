/*
 * Lists the stored account's notices, loading them from the server in pages of 10. Page 1 replaces
 * the list and later pages are appended. Pull-to-refresh and every resume reload page 1, and
 * reaching the end asks for page + 1. page advances only when a request succeeds. A tapped notice
 * is posted as a sticky event before its detail screen opens.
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
import android.widget.Toast

import com.syrimex.module.NoticeListRequestModule
import com.syrimex.module.NoticeListResponseModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.activity.MessageDetailActivity
import com.lorrinor.yjad.adapter.MessageAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.base.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity

/**
 * 消息通知: the account's notices, 10 a page, with pull-to-refresh and load-more.
 */
class MessageFragment : BaseFragment() {

    private val adapter = MessageAdapter(R.layout.item_message, ArrayList())
    /**
     * This is the last page that loaded. It starts at 1 and goes back to 1 after each successful
     * refresh.
     */
    private var page = 1
    private lateinit var srl: SwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_message, container, false)
        srl = v.findViewById(R.id.srl)
        val recyclerView = v.findViewById<RecyclerView>(R.id.rv_message)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        srl.setOnRefreshListener { loadData(1) }
        adapter.setOnLoadMoreListener({ loadData(page + 1) }, recyclerView)
        // MessageDetailActivity takes the tapped notice as a sticky event, shows it and reports it read.
        adapter.setOnItemClickListener { _, _, position ->
            EventBus.getDefault().postSticky(adapter.data[position])
            startActivity<MessageDetailActivity>()
        }
        return v
    }

    // Reloads on every return, so a notice read in the detail shows as read.
    override fun onResume() {
        super.onResume()
        loadData(1)
    }

    // As in the other lists, the page index goes in pageSize and the page length in pageNum.
    private fun loadData(pageIndex: Int) {
        val body = ApiClient.instance.getRequestModule(NoticeListRequestModule("", 10, pageIndex, AdUserInfoManager.getInstance(context!!).adUserInfo!!.adId))
        ApiClient.instance.init(activity as BaseActivity).getNoticeList(body).compose(NetworkScheduler.compose(activity as BaseActivity))
                .subscribe(object : RequestCallback<NoticeListResponseModule>(context!!) {
                    override fun success(data: NoticeListResponseModule) {
                        // It is set only on success, so a failed load-more leaves page unchanged
                        // and the footer's retry asks for the same page again.
                        page = pageIndex
                        srl.isRefreshing = false
                        if (pageIndex == 1) adapter.setNewData(data.list) else adapter.addData(data.list)
                        // Example: with totalCount 23, the first two pages give 10 and 20 rows and
                        // loadMoreComplete. The third gives 23 rows and loadMoreEnd, and after
                        // that the footer stops asking.
                        if (adapter.data.size >= data.totalCount) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        srl.isRefreshing = false
                        // A failed refresh also puts the footer in its failed state, and the list
                        // keeps the rows it already had.
                        adapter.loadMoreFail()
                        Toast.makeText(requireActivity(), apiErrorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
