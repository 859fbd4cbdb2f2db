/*
 * Shows a two-level province and city picker in a bottom popup, fetching each level through
 * ApiClient.selectAddress. The province list loads first with addressType "-1". Picking a province
 * stores its id in addressType, refetches into the second list and switches to the second tab.
 * Picking a city dismisses the popup, and the dismiss listener reports the four collected values
 * through AddressSelectCallBack only when both levels were chosen, then resets the flags. All
 * state lives in the one lazily created instance, so showPopupWindow must run first: it assigns
 * the lateinit views, adapters and context that loadAddressList and onTabSelected use.
 */
package com.lorrinor.yjad.util

import android.app.Activity
import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import com.syrimex.module.AddressBean
import com.syrimex.module.SelectIndustryOrAddressRequestModel
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.AddressSelectAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.setBackgroundAlpha
import org.jetbrains.anko.windowManager

/**
 * Reached through the shared instance rather than started as a screen, and it handles the tab
 * layout's selection events to swap which list is visible.
 */
class AddressSelectPopupWindowUitl : Activity(), TabLayout.OnTabSelectedListener {



    private lateinit var recyclerView1: RecyclerView//父地址列表
    private lateinit var recyclerView2: RecyclerView//子地址列表
    private lateinit var addressSelectAdapter1: AddressSelectAdapter//父地址
    private lateinit var addressSelectAdapter2: AddressSelectAdapter//子地址
    private lateinit var context: Context
    /**
     * Set by a city tap and cleared on every dismiss, so a later popup never reports a stale city.
     */
    private var selectedCity: Boolean = false//载体二是否选中
    private var selectedProvince: Boolean = false//载体一是否选中
    /**
     * Stays true until the first province tap inserts the province tab at index 0, and is reset on
     * dismiss because each popup inflates a fresh tab layout.
     */
    private var firstClick: Boolean = true//是否是第一次选择
    private var oldSelectPosition: Int = -1//老的省下标
    /**
     * These four temporaries hold the last picked names and ids until the dismiss listener hands
     * them to the callback.
     */
    private var cityTemp = ""
    private var cityIdTemp = ""
    private var provinceTemp = ""
    private var provinceIdTemp = ""

    /**
     * "-1" asks the server for provinces; any other value is the id of the province whose cities
     * are wanted.
     */
    private var addressType: String = "-1"

    companion object {
        /**
         * Synchronized lazy creation yields one instance, so fields carry over between successive
         * popups.
         */
        val instance by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AddressSelectPopupWindowUitl()
        }
    }

    //地址选择
    fun showPopupWindow(context: Context, view: View, callback: AddressSelectCallBack) {

        this.context = context

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = layoutInflater.inflate(R.layout.popup_address_select, null, false)

        recyclerView1 = popupView.findViewById(R.id.recycle_view1)
        recyclerView2 = popupView.findViewById(R.id.recycle_view2)
        recyclerView1.layoutManager = LinearLayoutManager(this)
        recyclerView2.layoutManager = LinearLayoutManager(this)

        addressSelectAdapter1 = AddressSelectAdapter(R.layout.item_address_select, mutableListOf())
        addressSelectAdapter2 = AddressSelectAdapter(R.layout.item_address_select, mutableListOf())

        recyclerView1.adapter = addressSelectAdapter1
        recyclerView2.adapter = addressSelectAdapter2

        loadAddressList()

        val tabLayout = popupView.findViewById<TabLayout>(R.id.tab_view)

        val outMetrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(outMetrics)

        val displayH = outMetrics.heightPixels

        // Half the screen height, for example 960 px on a 1920 px tall display.
        val popWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, displayH / 2)

        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false

        // The Y delta runs from 1f to 0, so the view slides up from one parent height below into
        // place.
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        )

        animation.interpolator = AccelerateInterpolator()
        animation.duration = 200


        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        //控件弹出的效果
        popupView.startAnimation(animation)
        // Dims the host to 0.6 while open, and the dismiss listener restores 1f; the context must
        // be a BaseActivity for this cast.
        setBackgroundAlpha(context as BaseActivity, 0.6f)

        popWindow.setOnDismissListener {
            setBackgroundAlpha(context as BaseActivity, 1f)
            firstClick = true
            if (addressType != "-1") {
                addressType = "-1"
            }

            // Closing with the close icon after choosing only a province leaves selectedCity
            // false, so no callback fires.
            if (selectedCity && selectedProvince) {
                callback.addressCallBack(provinceTemp, cityTemp, provinceIdTemp, cityIdTemp)
                finish()
            }
            selectedCity = false
            selectedProvince = false
        }

        popupView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { popWindow.dismiss() }

        // After the first province tap inserts a tab at index 0, this placeholder moves to index
        // 1, which is why getTabAt(1) can be forced non-null below.
        tabLayout.addTab(tabLayout.newTab().setText("请选择"))
        tabLayout.addOnTabSelectedListener(this)

        addressSelectAdapter1.setOnItemClickListener { adapter, _, position ->
            oldSelectPosition = position
            selectedProvince = true
            val datum = adapter.data[position] as AddressBean

            // Clears every flag first so only the tapped province is marked selected.
            adapter.data.forEach {
                (it as AddressBean).isSelect = false
            }
            datum.isSelect = true

            if (firstClick) {
                tabLayout.addTab(tabLayout.newTab().setText(datum.areaName), 0)
                firstClick = false
            } else {
                // Later taps rename the existing province tab instead of adding another.
                val tab = tabLayout.getTabAt(0)!!
                tab.text = datum.areaName
            }
            // addressType must be set before loadAddressList, which reads it to decide which level
            // to fetch.
            addressType = datum.id.toString()
            loadAddressList()
            // If tab 1 is already selected, this counts as a reselect and onTabSelected does not
            // run, so the visibility lines below set the city list themselves.
            tabLayout.getTabAt(1)!!.select()
            provinceTemp = datum.areaName
            provinceIdTemp = datum.id.toString()
            recyclerView1.visibility = View.GONE
            recyclerView2.visibility = View.VISIBLE
        }
        addressSelectAdapter2.setOnItemClickListener { adapter, _, position ->
            val datum = adapter.data[position] as AddressBean
            selectedCity = true
            cityTemp = datum.areaName
            cityIdTemp = datum.id.toString()
            // Dismissing runs the dismiss listener, which delivers the result.
            popWindow.dismiss()
        }

    }

    private fun loadAddressList() {
        // Captured at request time so the response can be checked against whatever addressType is
        // when it arrives.
        val type = addressType
        val requestBody = ApiClient.instance.getRequestModule(SelectIndustryOrAddressRequestModel(type))
        ApiClient
                .instance
                .init(context)
                .selectAddress(requestBody)
                .compose(NetworkScheduler.compose(context as RxAppCompatActivity))
                .subscribe(object : RequestCallback<List<AddressBean>>(context) {
                    override fun success(data: List<AddressBean>) {
                        // The sentinel "-1" means the province level was requested. Any other
                        // value is a province id, so the result fills the city list instead, unless
                        // another province has been picked since.
                        if (type == "-1") {
                            addressSelectAdapter1.setNewData(data)
                        } else if (type == addressType) {
                            addressSelectAdapter2.setNewData(data)
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        // On failure only a toast is shown, and both lists keep their previous
                        // data.
                        Toast.makeText(context, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Index 0 is the province tab; notifying redraws the isSelect highlight that the item
        // click changed without notifying.
        if (tab!!.position == 0) {
            addressSelectAdapter1.notifyDataSetChanged()
            recyclerView1.visibility = View.VISIBLE
            recyclerView2.visibility = View.GONE
        } else {
            recyclerView1.visibility = View.GONE
            recyclerView2.visibility = View.VISIBLE
        }
    }


    /**
     * Ids reach the caller as strings built from AddressBean.id with toString.
     */
    interface AddressSelectCallBack {
        fun addressCallBack(province: String, city: String, provinceId: String, cityId: String)
    }
}
