/*
 * Shows one plan's details. The plan id given to getInstance is kept in the fragment arguments and
 * read back through planId. Once the view exists, that id is sent in a single detail request, and
 * the response fields are written into the layout's text views. The same id also starts the
 * embedded AdDataBrowseView right after the request is subscribed, without waiting for the answer.
 * The hosting activity must be a PlanActivity, because the code casts it to BaseActivity,
 * PlanActivity and RxAppCompatActivity.
 */
package com.lorrinor.yjad.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.syrimex.module.PlanDetailRequestModule
import com.syrimex.module.PlanDetailResponseModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.lorrinor.yjad.R
import com.lorrinor.yjad.activity.PlanActivity
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.base.BaseFragment
import com.lorrinor.yjad.customView.AdDataBrowseView

class PlanDetailFragment : BaseFragment() {

    /**
     * Read again on each access rather than stored. It yields -1 when no arguments were set or the
     * key is missing, and that -1 is then sent unchanged in the request.
     */
    private val planId get() = arguments?.getInt("planId", -1) ?: -1

    companion object {
        fun getInstance(planId: Int): PlanDetailFragment {
            val fragment = PlanDetailFragment()
            // Kept in the arguments, so a fragment restored after recreation asks for the same plan.
            fragment.arguments = Bundle().apply { putInt("planId", planId) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_plan_detial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Loading starts here rather than in onCreateView because both the success callback and
        // loadAdDataBrowse reach views through view!!, which is non-null only after onCreateView
        // has returned.
        loadData()
    }

    private fun loadData() {
        val module = ApiClient.instance.getRequestModule(PlanDetailRequestModule(planId))
        // The callback is built with context!!, so this must run while the fragment is attached to
        // its activity.
        ApiClient.instance.init(activity as BaseActivity).getPlanDetail(module)
                .compose(NetworkScheduler.compose(activity as PlanActivity))
                .subscribe(object : RequestCallback<PlanDetailResponseModule>(context!!) {
                    override fun success(result: PlanDetailResponseModule) {
                        view!!.findViewById<TextView>(R.id.tv_name).text = result.planName
                        view!!.findViewById<TextView>(R.id.tv_status).text = result.adStatus
                        // The amount is shown with the unit 元 appended directly, with no
                        // formatting of the number.
                        view!!.findViewById<TextView>(R.id.tv_budget).text = "${result.budgetMoney}元"
                        view!!.findViewById<TextView>(R.id.tv_bid).text = "${result.planPrice}元"
                        view!!.findViewById<TextView>(R.id.tv_id).text = result.planId.toString()
                        view!!.findViewById<TextView>(R.id.tv_way).text = result.payType
                        view!!.findViewById<TextView>(R.id.tv_aim).text = result.advGoal
                        view!!.findViewById<TextView>(R.id.tv_speed).text = result.rule
                        view!!.findViewById<TextView>(R.id.tv_time).text = "${result.startTime}~${result.endTime}"
                        // Each payPlace entry is prefixed with '、', and subSequence(1, ...) then
                        // drops the leading separator: for [A, B] the string grows to '、A、B' and
                        // shows as 'A、B'. An empty list leaves tv_flow untouched.
                        var string = ""
                        if (!result.payPlace.isEmpty()) {
                            result.payPlace.forEach {
                                string += "、" + it
                            }
                            view!!.findViewById<TextView>(R.id.tv_flow).text = string.subSequence(1, string.length)
                        }

                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        Toast.makeText(requireActivity(), apiErrorModel.message, Toast.LENGTH_SHORT).apply { show() }.show()
                    }

                })
        // Runs immediately after subscribing, so the browse view loads in parallel with the detail
        // request.
        loadAdDataBrowse(planId)
    }

    private fun loadAdDataBrowse(planId: Int) {
        view!!.findViewById<AdDataBrowseView>(R.id.adDataBrowseView).firstInit(activity as RxAppCompatActivity, 1, planId, null)
    }

}
