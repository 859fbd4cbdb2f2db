/*
 * Hosts two tabbed pages, a detail fragment and a material fragment, in a ViewPager bound to
 * sliding_tab, and shows the selected tab's title in bold. The activity registers itself as the
 * page-change listener, and only onPageSelected does any work.
 */
package com.lorrinor.yjad.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.CreativePagerAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.fragment.CreativeDetailFragment
import com.lorrinor.yjad.fragment.CreativeMaterialFragment

import kotlinx.android.synthetic.main.activity_creative.*

class CreativeActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    private val fragments = ArrayList<Fragment>()
    var orId :Int? = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creative)
        // This must run before initView, because initView builds the material fragment from orId;
        // getIntExtra falls back to 0 when the extra is absent.
        orId = intent?.getIntExtra("orId", 0)
        setFullScreen()
        initView()
    }

    private fun initView() {
        intent?.getStringExtra("planName")
        view_left.setOnClickListener { finish() }
        fragments.add(CreativeDetailFragment())
        fragments.add(CreativeMaterialFragment().getInstance(orId!!))
        viewpager.adapter = CreativePagerAdapter(supportFragmentManager, fragments)
        sliding_tab.setViewPager(viewpager)
        // Tab 0 is bolded by hand at start-up because the listener is added only afterwards and is
        // called only when a page gets selected.
        val titleView = sliding_tab.getTitleView(0)
        val paint = titleView.paint
        paint!!.isFakeBoldText = true
        viewpager.addOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        val tabCount = sliding_tab.tabCount
        (0 until tabCount).forEach {
            val titleView = sliding_tab.getTitleView(it)
            val paint = titleView!!.paint
            // Only the tab whose index equals the selected position is bold; for example,
            // selecting page 1 unbolds tab 0 and bolds tab 1, and invalidate redraws each title.
            paint!!.isFakeBoldText = position == it
            sliding_tab.getTitleView(it).invalidate()
        }
    }
}
