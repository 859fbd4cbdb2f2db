/*
 * Pages a fixed list of fragments, taking each tab title from titles by the same position.
 */
package com.lorrinor.yjad.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class PlanPagerAdapter(manager: FragmentManager, var fragments: List<Fragment>) : FragmentPagerAdapter(manager) {

    /**
     * Titles are positional: index 0 labels the first fragment and index 1 the second, while
     * getCount follows fragments.
     */
    val titles = arrayListOf("计划详情", "计划内创意")

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles.get(position)
    }

}
