/*
 * Shows three multi-select grids of filter options (offer, status, goals) and posts the chosen
 * codes back through EventBus. onCreate reads a flag and three comma-joined code strings from the
 * intent, wires the buttons, then requests the option lists. On success, setData turns each option
 * into a bean that is marked selected when its code is in the matching string, and then attaches
 * one adapter per grid. Each click handler updates its bean and its string together and keeps item
 * 0 (不限) exclusive with the other items. The click handlers and resetToUnlimited rely on mData and
 * the three lists, which only setData fills.
 */
package com.lorrinor.yjad.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.QueryTypeRequestModule
import com.syrimex.module.QueryTypeResponseModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.OfferAdapter
import com.lorrinor.yjad.adapter.PurposeAdapter
import com.lorrinor.yjad.adapter.StatusAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.customView.ChatDetailItemDecoration
import com.lorrinor.yjad.mobel.GeneralizeMobel
import com.lorrinor.yjad.mobel.OfferBean
import com.lorrinor.yjad.mobel.PurposeBean
import com.lorrinor.yjad.mobel.ScreenEvent
import com.lorrinor.yjad.mobel.StatusBean
import org.greenrobot.eventbus.EventBus

class FilterActivity : BaseActivity() {

    /**
     * Click handlers dereference this with !! when 不限 is picked; this holds because adapters, and
     * so clicks, only exist after setData has stored it.
     */
    var mData: QueryTypeResponseModule? = null
    /**
     * Defaults to 1 when the intent has no "flag" extra; it is sent in the query request and
     * returned unchanged inside ScreenEvent.
     */
    private var flag = 1
    /**
     * Comma-joined selected codes such as "a,c"; picking 不限 sets it back to the empty string.
     */
    var mOffer: String = ""
    var mGoals: String = ""
    var mStatus: String = ""

    var mOfferIsClick = true
    var mGoalsIsClick = true
    var mStatusIsClick = true

    /**
     * Filled by setData with one bean per server option in server order, so each bean's index
     * equals its grid position.
     */
    var purposeList: MutableList<PurposeBean>? = null
    var offerList: MutableList<OfferBean>? = null
    var statusList: MutableList<StatusBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        flag = intent.getIntExtra("flag", 1)
        // These intent strings decide which options setData shows as already selected.
        mOffer = intent.getStringExtra("offer")
        mGoals = intent.getStringExtra("goals")
        mStatus = intent.getStringExtra("status")
        setFullScreen()
        initView()
        loadData()
    }

    fun initView() {
        findViewById<View>(R.id.view_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.btn_commit).setOnClickListener {
            // Posts the strings exactly as the clicks left them, together with the same flag that
            // was used for the request.
            EventBus.getDefault().post(ScreenEvent(GeneralizeMobel(mOffer, mGoals, mStatus), flag))
            finish()
        }
        findViewById<TextView>(R.id.btn_reset).setOnClickListener {
            // Closes without posting an event, unlike btn_commit.
            finish()
        }
    }

    /**
     * Builds all three lists fresh on each call. For a stored string "2,5", tempList is ["2","5"],
     * and only options whose code is exactly "2" or "5" are marked selected.
     */
    fun setData(data: QueryTypeResponseModule) {
        mData = data;
        purposeList = mutableListOf()
        offerList = mutableListOf()
        statusList = mutableListOf()

        if (mGoals != "") {
            var tempList = mGoals.split(",").toMutableList()
            data.goals!!.forEachIndexed { index, item ->
                if (containsCode(tempList, item.code)) {
                    purposeList!!.add(PurposeBean(true, index, item.code, item.type))
                } else
                    purposeList!!.add(PurposeBean(false, index, item.code, item.type))
            }
        } else {
            // With no stored goals, an option is marked only if its code equals mGoals itself.
            data.goals!!.forEachIndexed { index, item ->
                if (item.code == mGoals) {
                    purposeList!!.add(PurposeBean(true, index, item.code, item.type))
                } else
                    purposeList!!.add(PurposeBean(false, index, item.code, item.type))
            }
        }



        if (mOffer != "") {
            var tempList = mOffer.split(",").toMutableList()
            data.offer!!.forEachIndexed { index, item ->
                if (containsCode(tempList, item.code)) {
                    offerList!!.add(OfferBean(true, index, item.code, item.type))
                } else
                    offerList!!.add(OfferBean(false, index, item.code, item.type))
            }
        } else {
            data.offer!!.forEachIndexed { index, item ->
                if (item.code == mOffer) {
                    offerList!!.add(OfferBean(true, index, item.code, item.type))
                } else
                    offerList!!.add(OfferBean(false, index, item.code, item.type))
            }
        }

        if (mStatus != "") {
            var tempList = mStatus.split(",").toMutableList()
            data.status!!.forEachIndexed { index, item ->
                if (containsCode(tempList, item.code)) {
                    statusList!!.add(StatusBean(true, index, item.code, item.type))
                } else
                    statusList!!.add(StatusBean(false, index, item.code, item.type))
            }
        } else {
            data.status!!.forEachIndexed { index, item ->
                if (item.code == mStatus) {
                    statusList!!.add(StatusBean(true, index, item.code, item.type))
                } else
                    statusList!!.add(StatusBean(false, index, item.code, item.type))
            }
        }
        // The grids stay empty until this runs after a successful request. The three setters take
        // their arguments in different orders.
        setFilterAdapter(findViewById<RecyclerView>(R.id.recylerview_offer), offerList, this)
        setStatusAdapter(statusList, findViewById<RecyclerView>(R.id.recylerview_status), this)
        setPurposeAdapter(purposeList, findViewById<RecyclerView>(R.id.recylerview_purpose), this)

    }

    fun loadData() {
        // The request body carries flag, so which options come back depends on it.
        val body = ApiClient.getInstance().getRequestModule(QueryTypeRequestModule(flag))
        ApiClient.getInstance().init(this).queryType(body)
                .compose(NetworkScheduler.compose(this))
                .subscribe(object : RequestCallback<QueryTypeResponseModule>(this) {
                    override fun success(module: QueryTypeResponseModule) {
                        setData(module)
                    }

                    override fun failure(statusCode: Int, module: ApiErrorModel) {

                    }
                })
    }

    /**
     * The parameter mData shadows the field mData, so inside this method it means the offer list
     * that was passed in.
     */
    internal fun setFilterAdapter(
            mRecylerview: RecyclerView?,
            mData: MutableList<OfferBean>? = ArrayList(),
            context: Context?
    ) {
        val mAdapter = OfferAdapter(R.layout.item_purpose, mData)

        // Lays the options out three per row.
        mRecylerview!!.layoutManager = GridLayoutManager(context, 3)
        mRecylerview.addItemDecoration(ChatDetailItemDecoration(9))
        mRecylerview.adapter = mAdapter

        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            onOfferItemClick(adapter, position)
        }
    }

    internal fun setStatusAdapter(
            mData: MutableList<StatusBean>? = ArrayList(),
            recyclerView: RecyclerView,
            context: Context
    ) {
        val mAdapter = StatusAdapter(R.layout.item_purpose, mData)

        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(ChatDetailItemDecoration(9))
        recyclerView.adapter = mAdapter
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            onStatusItemClick(adapter, position)
        }
    }

    fun setPurposeAdapter(mData: MutableList<PurposeBean>?, recyclerView: RecyclerView, context: Context?) {
        val mAdapter = PurposeAdapter(R.layout.item_purpose, mData)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(ChatDetailItemDecoration(9))
        recyclerView.adapter = mAdapter
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            onGoalsItemClick(adapter, position)
        }
    }

    /**
     * Rebuilds one list in place with only index 0 selected, which relies on the 不限 item being
     * first. An unmatched listName leaves every list untouched.
     */
    fun resetToUnlimited(data: QueryTypeResponseModule, listName: String) {
        when (listName) {
            "mGoals" -> {
                purposeList!!.clear()
                data.goals!!.forEachIndexed { index, item ->
                    if (index == 0) {
                        purposeList!!.add(PurposeBean(true, index, item.code, item.type))
                    } else
                        purposeList!!.add(PurposeBean(false, index, item.code, item.type))
                }
            }
            "mOffer"->{
                offerList!!.clear()
                data.offer!!.forEachIndexed { index, item ->
                    if (index == 0) {
                        offerList!!.add(OfferBean(true, index, item.code, item.type))
                    } else
                        offerList!!.add(OfferBean(false, index, item.code, item.type))
                }
            }
            "mStatus"->{
                statusList!!.clear()
                data.status!!.forEachIndexed { index, item ->
                    if (index == 0) {
                        statusList!!.add(StatusBean(true, index, item.code, item.type))
                    } else
                        statusList!!.add(StatusBean(false, index, item.code, item.type))
                }
            }
        }

    }

    /**
     * Compares whole segments exactly, so "1" does not match a stored "12" and "a,12" still does
     * not select code "1".
     */
    private fun containsCode(list: MutableList<String>, value: String): Boolean {
        var found = false
        list.forEach {
            if (it == value) found = true
        }
        return found
    }

    private fun onOfferItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        // model is the bean as it was before this click. setData below swaps in a new bean and
        // leaves model unchanged, so every later model.isClick check reads the old state.
        val model = adapter!!.data.get(position) as OfferBean
        // An already selected ordinary item is deselected here. Clicking 不限 always takes the else
        // branch, even when 不限 is already selected.
        if (model.isClick && model.type != "不限") {
            adapter.setData(position, OfferBean(false, model.index, model.code, model.type))
            //先拆分，再拼接，若第一个是“，”，把“，”去掉
            val tempList = mOffer.split(",").toMutableList()
            // A single segment means this code was the only one stored (or the string was empty),
            // so the string is cleared. For example, "a".split gives ["a"].
            if (tempList.size <= 1) mOffer = "" else {
                // If the code is not found, temp_index stays 0 and the first segment is removed.
                var temp_index = 0
                tempList.forEachIndexed { index, s -> if (s == model.code) temp_index = index }
                tempList.removeAt(temp_index)
                mOffer = ""
                tempList.forEach {
                    mOffer += "," + it
                }
            }
        } else {
            // Appends with a leading comma, so "" becomes ",d" (trimmed later to "d") and "a"
            // becomes "a,d".
            mOffer += "," + model.code
            adapter.setData(position, OfferBean(true, model.index, model.code, model.type))
        }
        // The code appended above for 不限 is discarded here. resetToUnlimited then rebuilds
        // offerList with only index 0 selected, and the whole grid is redrawn.
        if (model.type == "不限") {
            mOffer = ""
            resetToUnlimited(mData!!,"mOffer")
            adapter.notifyDataSetChanged()
        } else {
            if (mOffer.length > 0)
                // Removes only one leading comma. The add and rebuild paths each put exactly one
                // comma before the first segment.
                if (mOffer.substring(0, 1) == ",") mOffer = mOffer.substring(1, mOffer.length)
            val model0 = adapter.getData().get(0)  as OfferBean//第一个为不限
            // The old state was unselected, so the item has just been selected, and a selected 不限
            // at index 0 is switched off. Deselecting items never reselects 不限, so every item can
            // end up off.
            if (!model.isClick && model0.isClick) {
                adapter.setData(0, OfferBean(false, model0.index, model0.code, model0.type))
            }
        }
    }

    /**
     * Same rules as onOfferItemClick, applied to mStatus and StatusBean.isclock.
     */
    private fun onStatusItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        val model = adapter!!.data.get(position) as StatusBean
        if (model.isclock && model.type != "不限") {
            adapter.setData(position, StatusBean(false, model.index, model.code, model.type))
            //先拆分，再拼接，若第一个是“，”，把“，”去掉
            val tempList = mStatus.split(",").toMutableList()
            // Mirrors the offer logic. A lone stored code, such as "3", clears mStatus entirely.
            if (tempList.size <= 1) mStatus = "" else {
                var temp_index = 0
                tempList.forEachIndexed { index, s -> if (s == model.code) temp_index = index }
                tempList.removeAt(temp_index)
                mStatus = ""
                tempList.forEach {
                    mStatus += "," + it
                }
            }
        } else {
            mStatus += "," + model.code
            adapter.setData(position, StatusBean(true, model.index, model.code, model.type))
        }
        if (model.type == "不限") {
            mStatus = ""
            resetToUnlimited(mData!!,"mStatus")
            adapter.notifyDataSetChanged()
        } else {
            if (mStatus.length > 0)
                if (mStatus.substring(0, 1) == ",") mStatus = mStatus.substring(1, mStatus.length)
            val model0 = adapter.data.get(0)  as StatusBean//第一个为不限
            if (!model.isclock && model0.isclock) {
                adapter.setData(0, StatusBean(false, model0.index, model0.code, model0.type))
            }
        }
    }

    /**
     * Same rules as onOfferItemClick, applied to mGoals and PurposeBean.isclock.
     */
    private fun onGoalsItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        val model = adapter!!.data.get(position) as PurposeBean
        if (model.isclock && model.type != "不限") {
            adapter.setData(position, PurposeBean(false, model.index, model.code, model.type))
            //先拆分，再拼接，若第一个是“，”，把“，”去掉
            val tempList = mGoals.split(",").toMutableList()
            // Same rule as for offers: a single stored segment clears the goals string.
            if (tempList.size <= 1) mGoals = ""
            else {
                var temp_index = 0
                tempList.forEachIndexed { index, s -> if (s == model.code) temp_index = index }
                tempList.removeAt(temp_index)
                mGoals = ""
                tempList.forEach {
                    mGoals += "," + it
                }
            }
        } else {
            mGoals += "," + model.code
            adapter.setData(position, PurposeBean(true, model.index, model.code, model.type))
        }
        if (model.type == "不限") {
            mGoals = ""
            // Needs mData from setData, which always exists by the time any grid item can be
            // clicked.
            resetToUnlimited(mData!!,"mGoals")
            adapter.notifyDataSetChanged()
        } else {
            if (mGoals.length > 0)
                if (mGoals.substring(0, 1) == ",") mGoals = mGoals.substring(1, mGoals.length)
            val model0 = adapter.data.get(0) as PurposeBean //第一个为不限
            // Turns off 不限 only when the clicked goal has just been selected and index 0 is still
            // marked.
            if (!model.isclock && model0.isclock) {
                adapter.setData(0, PurposeBean(false, model0.index, model0.code, model0.type))
            }
        }
    }
}
