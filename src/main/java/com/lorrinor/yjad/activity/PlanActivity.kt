/*
 * Shows a plan in two swipeable tabs, detail and inner creatives, and passes both fragments the
 * planId from the launching intent. The activity is its own page-change listener so that only the
 * selected tab's title is drawn bold. initView bolds tab 0 by hand because ViewPager does not call
 * onPageSelected for the page shown at start.
 */
package com.lorrinor.yjad.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.flyco.tablayout.SlidingTabLayout
import com.lorrinor.yjad.R
import com.lorrinor.yjad.adapter.PlanPagerAdapter
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.fragment.PlanDetailFragment
import com.lorrinor.yjad.fragment.PlanInnerCreativeFragment

class PlanActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    /**
     * List order fixes tab order: index 0 is the detail fragment and index 1 is the creatives
     * fragment.
     */
    private var fragments: ArrayList<Fragment> = arrayListOf()

    // 计划的ID
    private var planId:Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan)
        setFullScreen()
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.view_left).setOnClickListener(View.OnClickListener() {
            finish()
        })

        try {
            // A missing extra returns -1, which is also the field's default, so both fragments
            // then receive -1.
            planId = intent.getIntExtra("planId", -1)
        }catch (e:Exception) {
            e.printStackTrace()
        }

        fragments.add(PlanDetailFragment.getInstance(planId))
        fragments.add(PlanInnerCreativeFragment.getInstance(planId))
        // The tab layout builds its tabs from the pager's adapter, so the adapter is set before
        // setViewPager.
        findViewById<ViewPager>(R.id.viewpager).adapter = PlanPagerAdapter(supportFragmentManager, fragments)
        findViewById<SlidingTabLayout>(R.id.sliding_tab).setViewPager(findViewById<ViewPager>(R.id.viewpager))
        val tvTitle = findViewById<SlidingTabLayout>(R.id.sliding_tab).getTitleView(0)
        val tp = tvTitle.paint
        // Fake bold thickens the glyph strokes through the paint. This is how the selected-tab
        // styling is done throughout this file.
        tp.setFakeBoldText(true)
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(this)


    }

    override fun onPageScrollStateChanged(state: Int) {
        //页面滚动发生变化
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //页面滚动中
    }

    override fun onPageSelected(position: Int) {
        //页面选中后回调
        val size = findViewById<SlidingTabLayout>(R.id.sliding_tab).tabCount
        // With two tabs and position 1, tab 0 gets false and tab 1 gets true. invalidate is needed
        // because changing the paint alone does not redraw the view.
        for (x in 0 until size) {
            findViewById<SlidingTabLayout>(R.id.sliding_tab).getTitleView(x).paint.setFakeBoldText(position == x)
            findViewById<SlidingTabLayout>(R.id.sliding_tab).getTitleView(x).invalidate()
        }
    }
}
