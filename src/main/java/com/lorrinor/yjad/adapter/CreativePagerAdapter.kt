/*
 * Serves a caller-supplied fragment list as ViewPager pages and titles each page by its position
 * in titles.
 */
package com.lorrinor.yjad.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class CreativePagerAdapter(manger: FragmentManager, fragments: List<Fragment>) : FragmentPagerAdapter(manger) {

    var fragments = fragments
    val titles = arrayListOf<String>("创意详情","素材预览")
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Position indexes titles directly, so fragments may hold at most two entries.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
