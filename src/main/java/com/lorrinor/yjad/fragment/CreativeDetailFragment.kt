/*
 * Shows the details of one creative inside a CreativeActivity. Once the view exists, loadData
 * takes the activity's orId, requests the details through ApiClient and, on success, fills the
 * layout's text views in loadView. The same id also starts the AdDataBrowseView. The host must be
 * a CreativeActivity with a non-null orId, because both steps cast the activity and assert orId.
 */
package com.lorrinor.yjad.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syrimex.module.OriginalityDetailsModule
import com.syrimex.module.OriginalityDetailsRequestModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.lorrinor.yjad.R
import com.lorrinor.yjad.activity.CreativeActivity
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.base.BaseFragment
import com.lorrinor.yjad.customView.AdDataBrowseView
import com.lorrinor.yjad.util.Utils

class CreativeDetailFragment : BaseFragment() {

    /**
     * Filled from string-array resources in onCreateView; addAll appends, so each new view
     * creation adds the entries again.
     */
    var leftStrs = ArrayList<String>()
    var rightStrs = ArrayList<String>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        leftStrs.addAll(context?.resources?.getStringArray(R.array.plan_detail_left)!!)
        rightStrs.addAll(context?.resources?.getStringArray(R.array.plan_detail_right)!!)
        return layoutInflater.inflate(R.layout.fragment_creative_detial, container, false)
    }


    /**
     * loadData runs here and not in onCreateView because loadAdDataBrowse calls requireView, which
     * throws until the view has been returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadData()
    }

    fun loadData() {

        // The cast and the !! throw if the host is another activity or orId is null.
        val requestModules = OriginalityDetailsRequestModule((activity as CreativeActivity).orId!!)
        ApiClient.instance.init(activity as BaseActivity).apply {
            // getRequestModule wraps the request module, and the call is composed with
            // NetworkScheduler for the activity before subscribing.
            this.originalityDetails(ApiClient.instance.getRequestModule(
                requestModules
            )).compose(NetworkScheduler.compose(activity as BaseActivity)).subscribe(
                object : RequestCallback<OriginalityDetailsModule>(activity as BaseActivity) {
                    override fun success(data: OriginalityDetailsModule) {
                        // Checking view first keeps a late response from reaching requireView,
                        // which would throw.
                        if (view != null) loadView(data)
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        apiErrorModel.message

                    }

                })
        }

        // Starts right after subscribing, without waiting for the details response.
        loadAdDataBrowse((activity as CreativeActivity).orId!!)


    }

    private fun loadAdDataBrowse(orId: Int) {

        val adDataBrowseView = requireView().findViewById<AdDataBrowseView>(R.id.adDataBrowseView)
        // Mode 2 selects the creative level of plan, unit and creative; planId is passed as
        // null and orId is the id.
        adDataBrowseView.firstInit(activity as RxAppCompatActivity, 2, null, orId)
        //四个参数    模式 ：   计划;  单元；创意   ; id
    }


    @SuppressLint("SetTextI18n")
    fun loadView(data: OriginalityDetailsModule) {
        // Runs in the request callback, which skips it once the view has been destroyed.
        requireView().findViewById<TextView>(R.id.tv_status).text = data.adStatus
        // Amounts go through Utils.formatNumber and then get the 元 suffix appended.
        requireView().findViewById<TextView>(R.id.tv_budget).text = Utils.formatNumber(data.budgetMoney) + "元"
        requireView().findViewById<TextView>(R.id.tv_bid).text = Utils.formatNumber(data.planPrice ) + "元"//对标出价
        requireView().findViewById<TextView>(R.id.tv_id).text = data.planId.toString()
        requireView().findViewById<TextView>(R.id.tv_way).text = data.payType
        requireView().findViewById<TextView>(R.id.tv_aim).text = data.advGoal
        requireView().findViewById<TextView>(R.id.tv_speed).text = data.rule
        // Start and end are joined with "~", so "A" and "B" show as "A~B".
        requireView().findViewById<TextView>(R.id.tv_time).text = data.startTime + "~" +data.endTime
        requireView().findViewById<TextView>(R.id.tv_flow).text = data.payPlace


    }




}
