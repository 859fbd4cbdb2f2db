/*
 * A full-width dropdown PopupWindow that lists SpInnerBean names in a RecyclerView. A click moves
 * the selected flag to the tapped row by replacing items in the list passed in, then refreshes the
 * adapter. It then posts a PopWindowEvent with the tapped position on the default EventBus so
 * other code learns the choice, and closes the window. InnerAdapter draws each row with a check
 * image and text colour that follow the item's isSelected flag.
 */
package com.lorrinor.yjad.customView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrinor.yjad.R
import com.lorrinor.yjad.mobel.PopWindowEvent
import com.lorrinor.yjad.mobel.SpInnerBean

import org.greenrobot.eventbus.EventBus

class SpinerPopWindow2(private val mContext: Context?, private val list: MutableList<SpInnerBean>, var adapter: InnerAdapter) : PopupWindow(mContext) {
    private val inflater: LayoutInflater
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the last clicked position between clicks, but each click first rescans the items for a
     * flagged one before relying on it.
     */
    private var lsatPosition = 0 //最后一次被选中的位置

    init {
        inflater = LayoutInflater.from(mContext)
        init()
    }

    @SuppressLint("InflateParams")
    private fun init() {
        val view = inflater.inflate(R.layout.spiner_window_layout, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        recyclerView = view.findViewById(com.luck.picture.lib.R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        recyclerView!!.adapter = adapter
        // Finds the item currently flagged isSelected and replaces it with an unflagged copy, then
        // flags the clicked one. The items are replaced with new objects rather than changed in
        // place. If nothing is flagged, index 0 keeps its earlier value and is the one unflagged.
        adapter.setOnItemClickListener { adapter, _, position ->
            for ((index, _) in adapter.data.withIndex()) {
                // The cast holds because the listener is attached to an InnerAdapter, whose items
                // are SpInnerBean.
                var data = adapter.data[index] as SpInnerBean
                if (data.isSelected) {
                    lsatPosition = index
                }
            }
            if (lsatPosition != -1) {
                list[lsatPosition] = SpInnerBean(list[lsatPosition].name, false)
                list[position] = SpInnerBean(list[position].name, true)
            } else {
                list[position] = SpInnerBean(list[position].name, true)
            }
            lsatPosition = position
            // Redraws every row from the adapter's own data, so the updates to list appear only if
            // the adapter was built on this same list.
            adapter.notifyDataSetChanged()
            // The event carries only the index, so a subscriber must read it against the same list
            // order.
            EventBus.getDefault().post(PopWindowEvent(position))
            dismiss()
        }
    }

    class InnerAdapter : BaseQuickAdapter<SpInnerBean, BaseViewHolder>{
        constructor(data: List<SpInnerBean>?): super(R.layout.spiner_item_layout,data)

        @SuppressLint("ResourceAsColor")
        override fun convert(helper: BaseViewHolder, item: SpInnerBean) {
            helper.setText(R.id.tv_text, item.name)
            // Both branches set the visibility and the colour explicitly, because rows are
            // recycled and would otherwise keep the previous item's state.
            if (item.isSelected) {
                helper.setVisible(R.id.img_duigou, true)
                helper.setTextColor(R.id.tv_text, mContext.resources.getColor(R.color.colorfe8d01))
            } else {
                helper.setTextColor(R.id.tv_text, mContext.resources.getColor(R.color.color7b7b7b))
                helper.setVisible(R.id.img_duigou, false)
            }
        }

    }
}
