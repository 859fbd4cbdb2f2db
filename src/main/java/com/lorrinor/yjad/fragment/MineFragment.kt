/*
 * Shows the signed-in advertiser's profile header and a horizontal row of six plan-status
 * counters, and handles sign-out. onViewCreated runs initView, which fills the header from
 * AdUserInfoManager and wires clicks and pull-to-refresh, then setAdapter, which installs zeroed
 * counters and calls loadData. loadData asks ApiClient's planCount for this advertiser's counts
 * and replaces the adapter list on success; failure and onComplete both stop the refresh spinner.
 * Taps on a counter or the detail links open MeDetailsActivity, and the lay4 row leads to
 * LoginActivity; the click handlers act only when NetworkUtil.getNetworkState returns true.
 */
package com.lorrinor.yjad.fragment

import Manager.AdUserInfoManager

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.AdvertiserAccountRequestModule
import com.syrimex.module.PlanCountBean
import com.syrimex.module.PlanCountResponseModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.activity.LoginActivity
import com.lorrinor.yjad.activity.MeDetailsActivity
import com.lorrinor.yjad.adapter.MineHorAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.base.BaseFragment
import com.lorrinor.yjad.manager.AppDavikActivityMgr
import com.lorrinor.yjad.util.NetworkUtil

import org.jetbrains.anko.support.v4.startActivity

class MineFragment : BaseFragment(),View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // setAdapter must run before any loadData result arrives, since the success callback
        // writes to the lateinit adapter it assigns.
        initView()
        setAdapter()

    }

    /**
     * Every header field is read through adUserInfo!!, so a stored user must exist in
     * AdUserInfoManager or this throws.
     */
    private fun initView() {
        // 给View添加一个有效的TouchDelegate
        expandTouchArea(view!!.findViewById<TextView>(R.id.tv_look),1000,1000,1000,1000)

        view!!.findViewById<TextView>(R.id.tv_look).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_look).setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.lay4).setOnClickListener(this)

        // The head image is circle-cropped, and the launcher icon shows both while loading and on
        // a load error.
        Glide.with(this).load(AdUserInfoManager.getInstance(context!!).adUserInfo!!.headImg).apply(
            RequestOptions.bitmapTransform(CircleCrop()).apply(
                RequestOptions().error(R.mipmap.ic_launcher_round)
            ).placeholder(R.mipmap.ic_launcher_round)
        ).into(view!!.findViewById<ImageView>(R.id.img_head))
        view!!.findViewById<TextView>(R.id.tv_title).text= AdUserInfoManager.getInstance(context!!).adUserInfo!!.companyName
        // Appending "" turns adId into text, so adId 42 gives "ID:42"; trim drops any surrounding
        // whitespace.
        view!!.findViewById<TextView>(R.id.tv_id).text=("ID:"+ AdUserInfoManager.getInstance(context!!).adUserInfo!!.adId+"").trim()

        // A pull calls loadData again; the spinner it starts is cleared in loadData's failure or
        // onComplete callback.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_mine).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    loadData()
                }
            })



    }

    /**
     * Offsets are pixels added per side, so tv_look gets 1000 extra on every edge.
     */
    private fun expandTouchArea(view: View,top:Int,bottom:Int,left:Int,right:Int) {
        val parent = view.parent as View
        // Posting to the parent defers the work until after layout, when getHitRect returns real
        // bounds rather than an unlaid-out rectangle.
        parent.post {
            val rect = Rect()
            view.isEnabled = true
            view.getHitRect(rect)//获取子view位于父布局中的位置（以父布局的左上角为原点）
            // The rectangle grows outward: a hit rect with top 200 and bottom 260 becomes top -800
            // and bottom 1260.
            rect.top =rect.top - top
            rect.bottom =rect.bottom + bottom
            rect.left =rect.left - left
            rect.right =rect.right + right
            val touchDelegate = TouchDelegate(rect, view)//设置该view的触控区域

            // The delegate belongs on the parent, which receives touches in the enlarged area and
            // forwards them to the child; a parent holds one delegate, so a later assignment
            // replaces this one.
            if (View::class.java.isInstance(view.parent)) {
                //设置其触控区域，让该view及其子view都有着一块更大的触控区
                (view.parent as View).touchDelegate = touchDelegate
            }
        }
    }


    /**
     * Assigned in setAdapter; loadData's success callback uses it, so that callback must not
     * arrive before setAdapter has run.
     */
    lateinit  var adapter : MineHorAdapter


    private fun setAdapter() {
        val lin = LinearLayoutManager(context)
        lin.orientation=LinearLayoutManager.HORIZONTAL

        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = lin
        // Starting with six zero counters fills the row before the network answers.
        adapter = MineHorAdapter(R.layout.item_mine_hor, initData())
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


        loadData()

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                // The tapped bean's name, one of the six status labels, is passed to
                // MeDetailsActivity as the "status" extra.
                if(NetworkUtil.getNetworkState(context)){
                    val data= (adapter.data[position] as PlanCountBean)
                    startActivity(Intent(context,MeDetailsActivity::class.java).putExtra("status",data.name))
                }
            }
        })
    }


    /**
     * 假数据
     */
    private fun initData(): MutableList<PlanCountBean> {
        val list = java.util.ArrayList<PlanCountBean>()
        list.add(PlanCountBean("投放中", 0))
        list.add(PlanCountBean("账户余额不足", 0))
        list.add(PlanCountBean("预算不足",0))
        list.add(PlanCountBean("未通过审核",  0))
        list.add(PlanCountBean("待审核",  0))
        list.add(PlanCountBean("手动终止",  0))
        return list
    }


    /**
     * The request carries only adId, and the client, scheduler and callback all need the host
     * activity to be a BaseActivity, or the cast fails.
     */
    fun loadData(){

        val body =
            ApiClient.getInstance().getRequestModule(AdvertiserAccountRequestModule(AdUserInfoManager.getInstance(activity!!).adUserInfo!!.adId));
        ApiClient.getInstance().init(activity as BaseActivity).planCount(body).compose(
            NetworkScheduler.compose(activity as BaseActivity)
        ).subscribe(object : RequestCallback<PlanCountResponseModule>(activity as BaseActivity) {
            override fun success(data: PlanCountResponseModule) {


                // Same labels in the same order as initData, so each position keeps its meaning
                // after setNewData swaps the list.
                val list = java.util.ArrayList<PlanCountBean>()
                list.add(PlanCountBean("投放中", data.puting))
                list.add(PlanCountBean("账户余额不足", data.insufficientFunds))
                list.add(PlanCountBean("预算不足",data.insufficientBudget))
                list.add(PlanCountBean("未通过审核",  data.reject))
                list.add(PlanCountBean("待审核",  data.unaudited))
                list.add(PlanCountBean("手动终止",  data.stop))

                adapter.setNewData(list)

            }

            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                // A transport error ends in onError with no onComplete, so the spinner stops here too.
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.isRefreshing=false
                val message: String = apiErrorModel.message
                // requireActivity throws if the fragment is detached when the error arrives.
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
                super.onComplete()

                // Stops the pull-to-refresh spinner started by the listener in initView, if the
                // view still exists.
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.isRefreshing=false
            }
        });
    }

    /**
     * Each branch compares v with a fresh findViewById lookup; when the network check fails, the
     * click does nothing.
     */
    override fun onClick(v: View?) {
        if(NetworkUtil.getNetworkState(context)){

        if(v == view!!.findViewById<TextView>(R.id.tv_look)){
            startActivity<MeDetailsActivity>()
        } else if( v == view!!.findViewById<ImageView>(R.id.img_look)){
            startActivity<MeDetailsActivity>()
        }else if( v == view!!.findViewById<ConstraintLayout>(R.id.lay4)){

            // Sign-out order: close the activities tracked by the manager, clear the stored user
            // info, then open the login screen.
            AppDavikActivityMgr.getScreenManager().removeAllActivity()
            AdUserInfoManager.getInstance(activity!!).setAdUserInfo(null)
            startActivity<LoginActivity>()

        }
        }
    }


}
