/*
 * Binds NoticeItemBean notices into rows showing title, content, type and createTime passed
 * through formatTime, and shows view_point only for unread items. Fields are read with safe calls,
 * so a null item passes nulls to setText and formatTime instead of failing there.
 */
package com.lorrinor.yjad.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrimex.module.NoticeItemBean
import com.lorrinor.yjad.R
import com.lorrinor.yjad.formatTime

class MessageAdapter (layoutId: Int, datas: MutableList<NoticeItemBean>) : BaseQuickAdapter<NoticeItemBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: NoticeItemBean?) {

        val position = helper!!.adapterPosition

        helper.setText(R.id.tv_title, item?.noticeTitle)
        helper.setText(R.id.tv_content, item?.noticeContent)
        helper.setText(R.id.tv_time, formatTime(item?.createTime))
        helper.setText(R.id.tv_type, item?.noticeType)

        // When isRead is null nothing is set, so view_point keeps whatever the recycled row last
        // showed.
        when (item?.isRead) {
            true -> {
                helper.getView<View>(R.id.view_point).visibility = View.GONE
            }
            false -> {
                helper.getView<View>(R.id.view_point).visibility = View.VISIBLE
            }
            null -> {}
        }
        // Only the last row hides its divider; recycled rows get it back.
        helper.itemView.findViewById<View>(R.id.view).visibility = if (position == (data.size - 1)) View.INVISIBLE else View.VISIBLE
    }
}
