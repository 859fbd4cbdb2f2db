/*
 * Binds lists of offer, status and purpose options to three-column grids with single-choice toggle
 * selection. Each method creates an adapter, sets a GridLayoutManager, spacing decoration and
 * adapter, then installs a click listener. The listener replaces the clicked item with a copy
 * whose selected flag is flipped and clears the item clicked before it. The previous position
 * lives in a local captured by that listener, so each grid tracks its own selection.
 */
package com.lorrinor.yjad.customView

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.OfferAdapter
import com.lorrinor.yjad.adapter.PurposeAdapter
import com.lorrinor.yjad.adapter.StatusAdapter
import com.lorrinor.yjad.mobel.OfferBean
import com.lorrinor.yjad.mobel.PurposeBean
import com.lorrinor.yjad.mobel.StatusBean

class FilterAdapterUtils (var flag: Int = 1){

    /**
     * The RecyclerView must be non-null; the !! throws otherwise. Offer copies keep their original
     * index, while the other two methods store the position instead.
     */
    internal fun setFilterAdapter(mRecylerview: RecyclerView?,
                                  mData: MutableList<OfferBean>? = ArrayList(),
                                  context: Context?) {
        val mList = ArrayList<OfferBean>()
        val mAdapter = OfferAdapter(R.layout.item_purpose,mData)
        // -1 means nothing has been clicked yet; the closure keeps this value between clicks.
        var lastIndex = -1
        mRecylerview!!.layoutManager = GridLayoutManager(context, 3)
        // addItemDecoration appends, so set each RecyclerView up only once, or the spacing adds
        // up.
        mRecylerview.addItemDecoration(ChatDetailItemDecoration(9))
        mRecylerview.adapter = mAdapter
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as OfferBean
            // Items are replaced, not mutated: setData swaps in a new bean and refreshes that row.
            if (model.isClick){
                adapter.setData(position, OfferBean(false,model.index,model.code,model.type))
            }else{
                adapter.setData(position, OfferBean(true,model.index,model.code,model.type))
            }
            // Example: click 0 selects it and lastIndex becomes 0; click 2 selects 2, clears 0 and
            // sets lastIndex to 2; clicking 2 again deselects it and leaves lastIndex at 2. At
            // most one item stays selected.
            if(lastIndex != -1 && lastIndex != position){
                val model2 = adapter.data[lastIndex] as OfferBean
                if(model2.isClick) {
                    adapter.setData(lastIndex, OfferBean(false, model2.index, model2.code,model2.type))
                }
            }
            if(lastIndex != position){
                lastIndex = position
            }
        }
    }

    internal fun setStatusAdapter(mData: List<StatusBean>? = ArrayList(), recyclerView: RecyclerView, context: Context){
        val mAdapter = StatusAdapter(R.layout.item_purpose,mData)
        var lastIndex = -1
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(ChatDetailItemDecoration(9))
        recyclerView.adapter = mAdapter
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as StatusBean
            if (model.isclock){
                // The new bean's index is set from the grid position, not copied from the old
                // bean.
                adapter.setData(position, StatusBean(false,position,model.code,model.type))
            }else{
                adapter.setData(position, StatusBean(true,position,model.code,model.type))
            }
            if(lastIndex != -1 && lastIndex != position){
                val model2 = adapter.data[lastIndex] as StatusBean
                if(model2.isclock) {
                    adapter.setData(lastIndex, StatusBean(false, lastIndex, model2.code,model2.type))
                }
            }
            if(lastIndex != position){
                lastIndex = position
            }
        }
    }

    /**
     * Same toggle logic as the other two methods, but this one is public and accepts a null
     * context.
     */
    fun setPurposeAdapter(mData: List<PurposeBean>?, recyclerView: RecyclerView, context: Context?) {
        val mAdapter = PurposeAdapter(R.layout.item_purpose, mData)
        var lastIndex = -1
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(ChatDetailItemDecoration(9))
        recyclerView.adapter = mAdapter
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as PurposeBean
            if (model.isclock){
                adapter.setData(position, PurposeBean(false,position,model.code,model.type))
            }else{
                adapter.setData(position, PurposeBean(true,position,model.code,model.type))
            }
            if(lastIndex != -1 && lastIndex != position){
                val model2 = adapter.data[lastIndex] as PurposeBean
                if(model2.isclock) {
                    adapter.setData(lastIndex, PurposeBean(false, lastIndex, model2.code,model2.type))
                }
            }
            if(lastIndex != position){
                lastIndex = position
            }
        }
    }


}
