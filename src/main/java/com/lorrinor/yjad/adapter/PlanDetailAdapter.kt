/*
 * Shows two parallel string lists as rows with a left label, a right label and a divider line. The
 * row count comes from leftStrs alone, so rightStrs must be at least as long, or binding throws on
 * the index.
 */
package com.lorrinor.yjad.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorrinor.yjad.R

import java.util.ArrayList

class PlanDetailAdapter(var leftStrs: ArrayList<String>,
                        var rightStrs: ArrayList<String>,
                        val context: Context?) : RecyclerView.Adapter<PlanDetailAdapter.PlanDetailViewHolder>() {
    override fun getItemCount(): Int {
        return leftStrs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanDetailViewHolder {
        // attachToRoot is false, so the RecyclerView attaches the row itself while parent still
        // supplies the layout params.
        val planDetailViewHolder = PlanDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.plan_detail_item, parent, false))
        return planDetailViewHolder

    }

    /**
     * Visibility is set in both branches because holders are recycled. Without the else, a holder
     * that once showed the last row would keep its divider hidden elsewhere.
     */
    override fun onBindViewHolder(holderPlanDetail: PlanDetailViewHolder, position: Int) {
        holderPlanDetail.left?.text = leftStrs[position]
        holderPlanDetail.right?.text = rightStrs[position]
        // the last row hides its divider
        if (position == leftStrs.size - 1) holderPlanDetail.view?.visibility = View.INVISIBLE
        else {
            holderPlanDetail.view?.visibility = View.VISIBLE
        }
    }

    /**
     * itemView must not be null. The three views are found once per holder, and each is null if
     * the layout lacks its id.
     */
    class PlanDetailViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        var left: TextView? = itemView?.findViewById(R.id.tv_left)
        var right: TextView? = itemView?.findViewById(R.id.tv_right)
        var view: View? = itemView?.findViewById(R.id.v_line)
    }
}
