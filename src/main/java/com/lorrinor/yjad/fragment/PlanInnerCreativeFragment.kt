/*
 * Lists the creatives of one plan in pages of ten, with pull-to-refresh and load-more. pageNumber
 * and currentPageItemNumber are state shared by the load-more listener, the refresh listener and
 * the response callback. A listener first sets pageNumber and then calls loadData. The callback
 * reads pageNumber again to decide whether to replace the adapter's items or append to them. The
 * size of the last page decides whether another page is requested, and an empty first page swaps
 * the list for the empty-state views.
 */
package com.lorrinor.yjad.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syrimex.module.PlanInnerCreativeRequestModule
import com.syrimex.module.PlanInnerCreativeResponseModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.activity.PlanActivity
import com.lorrinor.yjad.adapter.PlanInnerCreativeAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.base.BaseFragment

class PlanInnerCreativeFragment : BaseFragment() {

    /**
     * Yields -1 when the argument is missing, and that value is sent unchanged in every request.
     */
    private val planId get() = arguments?.getInt("planId", -1) ?: -1

    /**
     * Created with an empty list so the RecyclerView has an adapter before any response arrives.
     * Refresh and load-more both work on this single instance.
     */
    private var adapter: PlanInnerCreativeAdapter = PlanInnerCreativeAdapter(arrayListOf())
    /**
     * Counts from 1. A value of 1 makes the next response replace the list, and any higher value
     * makes it append.
     */
    private var pageNumber = 1
    /**
     * Size of the latest successful response. It starts at 0, so a load-more request before any
     * response ends paging.
     */
    private var currentPageItemNumber = 0

    companion object {
        fun getInstance(planId: Int): PlanInnerCreativeFragment {
            val fragment = PlanInnerCreativeFragment()
            // Kept in the arguments, so a fragment restored after recreation asks for the same plan.
            fragment.arguments = Bundle().apply { putInt("planId", planId) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_plan_creative, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        loadData()
    }

    private fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        // The threshold of 10 matches the page size sent in loadData. A full page of exactly 10
        // triggers one more request, which can come back empty and then ends paging.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                if (currentPageItemNumber < 10) { //说明没有下一页了，关闭加载更多
                    adapter.loadMoreEnd()
                } else {
                    // Incremented before the request, because the callback reads this new value to
                    // choose addData over setNewData.
                    pageNumber += 1
                    loadData()
                }
            }

        }, view!!.findViewById<RecyclerView>(R.id.recycle_view))

        //下拉刷新
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // Resetting to 1 makes the response replace all loaded items and stop the refresh
            // spinner.
            pageNumber = 1
            loadData()
        }
    }

    private fun loadData() {
        // The page size of 10 here is the same limit that onLoadMoreRequested compares against.
        val module = ApiClient.instance.getRequestModule(PlanInnerCreativeRequestModule(planId, pageNumber, 10))
        ApiClient.instance.init(activity as BaseActivity).getPlanInnerCreative(module)
                .compose(NetworkScheduler.compose(activity as PlanActivity))
                .subscribe(object : RequestCallback<ArrayList<PlanInnerCreativeResponseModule>>(context!!) {
                    override fun success(data: ArrayList<PlanInnerCreativeResponseModule>) {
                        // Recorded before branching, so an empty later page stores 0 and the next
                        // load-more request calls loadMoreEnd.
                        currentPageItemNumber = data.size
                        // Only an empty first page shows the empty state. An empty later page
                        // falls through to the else branch, appends nothing and completes the
                        // load-more.
                        if (data.isNullOrEmpty() && pageNumber == 1) {
                            view!!.findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
                            view!!.findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                            view!!.findViewById<TextView>(R.id.tv_empty1).visibility = View.VISIBLE
                            view!!.findViewById<RecyclerView>(R.id.recycle_view).visibility = View.GONE
                            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                        } else {
                            view!!.findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                            view!!.findViewById<TextView>(R.id.tv_empty1).visibility = View.GONE
                            view!!.findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
                            view!!.findViewById<RecyclerView>(R.id.recycle_view).visibility = View.VISIBLE
                            // Each item's type is set from its putForm code before the list
                            // reaches the adapter. A code outside the four listed leaves type as
                            // it was.
                            data.forEach {
                                when (it.putForm) {
                                    "1060" -> it.type = PlanInnerCreativeResponseModule.BIG_IMAGE
                                    "1061" -> it.type = PlanInnerCreativeResponseModule.THREE_IMAGE
                                    "1062" -> it.type = PlanInnerCreativeResponseModule.ONE_IMAGE
                                    "1063" -> it.type = PlanInnerCreativeResponseModule.VERTICAL_IMAGE
                                }
                            }

                            // pageNumber is read when the response arrives, so it holds whatever
                            // the last listener set.
                            when (pageNumber) {
                                1 -> {
                                    view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                                    adapter.setNewData(data)
                                }
                                else -> {
                                    adapter.loadMoreComplete()
                                    adapter.addData(data)
                                }
                            }
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        Toast.makeText(requireActivity(), apiErrorModel.message, Toast.LENGTH_SHORT).apply { show() }.show()
                        // A failed first page, from either the initial load or a refresh, only
                        // stops the spinner and keeps the current items. A failed later page is
                        // reported to the adapter's load-more footer through loadMoreFail.
                        if (pageNumber == 1) {
                            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                        } else {
                            adapter.loadMoreFail()
                        }
                    }
                })
    }

}
