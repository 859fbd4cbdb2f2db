/*
 * Shows a two-level industry picker. On creation it requests the top-level list with the string
 * "1" and shows one row per parent industry. Tapping a parent flips its isOpen flag and rebinds
 * that row. In the open state the row builds a nested child list and fills it from the per-parent
 * cache or from a request keyed by the parent id. Tapping a child posts an IndustryUserSelectBean
 * with both names and both ids on the default EventBus, then closes the screen.
 */
package com.lorrinor.yjad.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.ItemIndustryBean
import com.syrimex.module.SelectIndustryOrAddressRequestModel
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.mobel.IndustryUserSelectBean

import kotlinx.android.synthetic.main.activity_select_industry.*

import org.greenrobot.eventbus.EventBus

class SelectIndustryActivity : BaseActivity(), View.OnClickListener {
    var adapterIndustry: AdapterIndustry? = null
    /**
     * Maps a parent id to its child industries. It is filled only by successful child requests and
     * is never cleared, so each parent is fetched at most once per activity instance.
     */
    var hashMapIndustry: HashMap<Int, List<ItemIndustryBean>>? = null


    override fun onClick(v: View?) {
        // Only iv_left and view_left register this listener, and both close the screen.
        when (v!!.id) {
            R.id.iv_left,
            R.id.view_left
            -> {
                finish()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_industry)
        setFullScreen()
        // Must exist before initView and initData run, because getChildData and the success
        // callback dereference it with !!.
        hashMapIndustry = HashMap()
        initView()
        initData()
    }

    private fun initData() {
        val selectIndustryRequestModel = SelectIndustryOrAddressRequestModel("1")
        val requestBody = ApiClient.getInstance().getRequestModule(selectIndustryRequestModel)
        ApiClient.getInstance().init(this)
                .selectIndustry(requestBody)
                .compose(NetworkScheduler.compose(this))
                .subscribe(object : RequestCallback<List<ItemIndustryBean>>(this) {
                    override fun success(data: List<ItemIndustryBean>) {
                        // Replaces the whole list. adapterIndustry is non-null here because
                        // initView runs before initData in onCreate.
                        adapterIndustry!!.setNewData(data)
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        Toast.makeText(this@SelectIndustryActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }


    private fun initView() {
        tv_title.text = "行业分类"

        iv_left.setOnClickListener(this)
        view_left.setOnClickListener(this)


        adapterIndustry = AdapterIndustry(ArrayList<ItemIndustryBean>())
        review_industry.layoutManager = LinearLayoutManager(this)
        review_industry.adapter = adapterIndustry
        // Toggle the expanded state of the tapped parent industry
        adapterIndustry!!.setOnItemClickListener { adapter, view, position ->
            val industryAdapter = adapter as AdapterIndustry
            // Flipping the flag and notifying only this position makes convert run again for that
            // row, which then builds or hides its child list.
            industryAdapter.data[position].isOpen = !industryAdapter.data[position].isOpen
            adapter.notifyItemChanged(position)
        }

    }

    /**
     * This is an inner class so its bind code can reach the activity's getChildData, finish and
     * context.
     */
    inner class AdapterIndustry( data: List<ItemIndustryBean>?, layoutResId: Int = R.layout.item_industry_parent):BaseQuickAdapter<ItemIndustryBean, BaseViewHolder>(layoutResId,data) {
        override fun convert(helper: BaseViewHolder?, item: ItemIndustryBean?) {
                helper!!.setText(R.id.tv_parent_industry_name,item!!.industry)
                if (item.isOpen) {
                    // Open state: swaps the icon, hides view_industry and shows the nested child
                    // list.
                    helper.getView<ImageView>(R.id.iv_parent_industry).setImageDrawable(mContext.resources.getDrawable(R.drawable.xiajiantou_industry))
                    helper.getView<View>(R.id.view_industry).visibility = View.GONE
                    val review = helper.getView<RecyclerView>(R.id.review_industry_child)
                    review.visibility = View.VISIBLE
                    // A fresh child adapter is made on every bind. After the first fetch its rows
                    // come from hashMapIndustry, not the network.
                    val adapterChild = AdapterIndustryChild(ArrayList<ItemIndustryBean>())
                    review.layoutManager = LinearLayoutManager(this@SelectIndustryActivity)
                    review.adapter = adapterChild
                    // The listener captures the parent item from this bind. With parent id 5 and
                    // child id 12, it posts the strings "5" and "12" together with both industry
                    // names, then finishes.
                    adapterChild.setOnItemClickListener { adapter, view, position ->
                        val industryParent = item.industry
                        val parentId = item.id.toString()
                        val childAdapter = adapter as AdapterIndustryChild
                        val industryChild = childAdapter.data[position].industry
                        val childId = childAdapter.data[position].id.toString()
                        EventBus.getDefault().post(IndustryUserSelectBean(industryParent,industryChild,parentId,childId))
                        finish()
                    }
                    getChildData(item, adapterChild)

                } else {
                    helper.getView<ImageView>(R.id.iv_parent_industry).setImageDrawable(mContext.resources.getDrawable(R.drawable.shangjiantou_industry))
                    helper.getView<View>(R.id.view_industry).visibility = View.VISIBLE
                    val review = helper.getView<RecyclerView>(R.id.review_industry_child)
                    review.visibility = View.GONE
                    // Even when closed, the row gets an empty child adapter. A recycled row
                    // therefore cannot keep showing another parent's children.
                    val adapterChild = AdapterIndustryChild(ArrayList<ItemIndustryBean>())
                    review.layoutManager = LinearLayoutManager(this@SelectIndustryActivity)
                    review.adapter = adapterChild
                }
            }

        }

        class AdapterIndustryChild(data: MutableList<ItemIndustryBean>?,layoutResId: Int = R.layout.item_industry_child)
        : BaseQuickAdapter<ItemIndustryBean, AdapterIndustryChild.ViewHolderIndustryChild>(layoutResId,data) {
            override fun convert(helper: ViewHolderIndustryChild?, item: ItemIndustryBean?) {
                // The TextView was looked up once when the holder was created, so binding only
                // sets the text.
                helper!!.tv!!.text=item!!.industry
            }

            class ViewHolderIndustryChild(view: View?) : BaseViewHolder(view) {
                var tv: TextView? = null

                init {
                    // Fails with a null-pointer error if the inflated child layout has no view
                    // with this id.
                    tv = view!!.findViewById<TextView>(R.id.tv_child_industry_name)
                }
            }
        }


    // Child industries are cached per parent id; only missing ones are fetched
    fun getChildData(item: ItemIndustryBean, adapter: AdapterIndustryChild) {
        // On a cache hit the adapter is filled synchronously, with no progress indicator and no
        // request.
        val oldV = hashMapIndustry!![item.id]
        if (oldV != null) {
            adapter.setNewData(oldV)
        } else {
            getNetChildData(item.id, adapter)
        }
    }

    private fun getNetChildData(id: Int, adapter: AdapterIndustryChild) {
        // The progress indicator is hidden in both success and failure, so every request shows it
        // only while the request is in flight.
        showProgress()
        val selectIndustryRequestModel = SelectIndustryOrAddressRequestModel(id.toString())
        val requestBody = ApiClient.getInstance().getRequestModule(selectIndustryRequestModel)
        ApiClient.getInstance().init(this)
                .selectIndustry(requestBody)
                .compose(NetworkScheduler.compose(this))
                .subscribe(object : RequestCallback<List<ItemIndustryBean>>(this) {
                    override fun success(data: List<ItemIndustryBean>) {
                        hideProgress()
                        // Caches a mutable copy under the parent id, so later opens of this parent
                        // take the cached branch in getChildData.
                        hashMapIndustry!!.put(id, data.toMutableList())
                        adapter.setNewData(data)
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        hideProgress()
                        Toast.makeText(this@SelectIndustryActivity, apiErrorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })

    }


}
