/*
 * Builds the home screen: the advertiser's company name in the title bar, a banner carousel and
 * the account balance. onViewCreated configures the widgets first, then starts two independent
 * network requests, one for banner items and one for the balance, each keyed by the adId held in
 * AdUserInfoManager. Pull-to-refresh runs both requests again, and only the banner callbacks
 * switch the refresh spinner off. Every helper reads the fragment's view, so it must run after
 * onCreateView has returned the layout.
 */
package com.lorrinor.yjad.fragment

import Manager.AdUserInfoManager

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.syrimex.module.AdvertiserAccountRequestModule
import com.syrimex.module.AdvertiserAccountResponseModule
import com.syrimex.module.BannerListResponseModule
import com.syrimex.module.OnlyAdidRequestModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.transformers.Transformer
import com.lorrinor.yjad.MainActivity
import com.lorrinor.yjad.R
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.base.BaseFragment
import com.lorrinor.yjad.customView.AdDataBrowseView
import com.lorrinor.yjad.loadImage
import com.lorrinor.yjad.util.Utils

/**
 * 首页Fragment
 */
class HomeFragment : BaseFragment() {

    var list: ArrayList<BannerListResponseModule> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frangment_home, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initView must run first because it installs the banner's image loader, which has to
        // exist before setBannerData hands items to the banner.
        initView()
        loadBannerListData() //Banner
        loadData()//查询余额信息
    }

    /**
     * 加载Banner数据
     */
    private fun loadBannerListData() {
        // The body carries only the advertiser's adId, so stored user info is required before this
        // fragment is shown.
        val requestBody = ApiClient.getInstance().getRequestModule(
                OnlyAdidRequestModule(
                        AdUserInfoManager.getInstance(context!!).adUserInfo!!.adId
                )
        )
        // Both casts require the host activity to be a MainActivity, which must also be a
        // BaseActivity.
        ApiClient.getInstance().init(activity as BaseActivity).getBannerList(requestBody)
                .compose(NetworkScheduler.compose(activity as MainActivity))
                .subscribe(object : RequestCallback<List<BannerListResponseModule>>(context!!) {
                    override fun success(data: List<BannerListResponseModule>) {//banner数据
                        // The spinner is cleared here and in failure, so a refresh ends when the
                        // banner request finishes, whatever the balance request is doing.
                        if (view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing) {
                            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                        }
                        // An empty list hides the carousel entirely, while a list of, say, three
                        // items shows it and pages through those three.
                        if (data.isEmpty()) {
                            view!!.findViewById<XBanner>(R.id.banner2).visibility = View.GONE
                        } else {
                            view!!.findViewById<XBanner>(R.id.banner2).visibility = View.VISIBLE
                            //设置广告图片
                            view!!.findViewById<XBanner>(R.id.banner2).setBannerData(R.layout.item_xbnner, data)
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        // The server's error message is shown as a short toast.
                        Toast.makeText(requireActivity(), apiErrorModel.message, Toast.LENGTH_SHORT).show()
                        if (view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing) {
                            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                        }
                    }
                })
    }

    /**
     * 初始化页面控件
     */
    private fun initView() {
        //抬头展示账户名称
        view!!.findViewById<TextView>(R.id.tv_title).text = AdUserInfoManager.getInstance(activity!!).adUserInfo!!.companyName
        view!!.findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
        view!!.findViewById<XBanner>(R.id.banner2).setPageTransformer(Transformer.Default)
        //Banner设置广告内容时调用
        view!!.findViewById<XBanner>(R.id.banner2).loadImage { banner, model, view, position ->
            val img = view.findViewById<ImageView>(R.id.img_view)
            // The cast holds because the only data passed to setBannerData is the
            // BannerListResponseModule list from loadBannerListData.
            val itemBean = model as BannerListResponseModule//广告内容数据
            img.loadImage(itemBean.img)//加载广告图片路径 已封装
        }

        view!!.findViewById<XBanner>(R.id.banner2).setIsClipChildrenMode(false)//禁用剪切子项为模式
        view!!.findViewById<XBanner>(R.id.banner2).setAutoPlayAble(true)//允许自动播放
        view!!.findViewById<XBanner>(R.id.banner2).setOnItemClickListener { banner, model, view, position ->
            //点击某件商品的时候处理
        }
        //下拉刷新
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // Refreshing repeats both requests, not only the banner.
            loadBannerListData()
            loadData()
        }
    }

    /**
     * 查询余额信息
     */
    fun loadData() {
        // firstInit runs on every call, including each pull-to-refresh, before the balance request
        // starts.
        view!!.findViewById<AdDataBrowseView>(R.id.adDataBrowseView).firstInit(getActivity() as BaseActivity)
        val requestBody = ApiClient.getInstance().getRequestModule(
                AdvertiserAccountRequestModule(
                        AdUserInfoManager.getInstance(context!!).adUserInfo!!.adId
                )
        )
        ApiClient.getInstance().init(getActivity() as BaseActivity).advertiserAccount(requestBody)
                .compose(NetworkScheduler.compose(getActivity() as BaseActivity))
                .subscribe(object : RequestCallback<AdvertiserAccountResponseModule>(getActivity() as BaseActivity) {
                    override fun success(data: AdvertiserAccountResponseModule) {
                        // The balance goes through Utils.formatNumber before it is displayed.
                        view!!.findViewById<TextView>(R.id.tv_moey).text = Utils.formatNumber(data.balance)
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        // On failure the previously shown balance text is left unchanged.
                        Toast.makeText(requireActivity(), apiErrorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })

    }
}
