/*
 * Runs the "推广管理" screen, with a plan page and a creative page that swipe in a ViewPager and share
 * one sort popup and one filter button. The ViewPager's page callbacks set flag to 1 or 2, and
 * each tab keeps its own sort index. EventBus events keep the popup rows and the label in step
 * with the active tab. The network bar is refreshed by events, and the background is dimmed while
 * the popup is open. Registration in onCreateView must be matched by the unregister in
 * onDestroyView.
 */
package com.lorrinor.yjad.fragment

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.lorrinor.yjad.R
import com.lorrinor.yjad.activity.FilterActivity
import com.lorrinor.yjad.base.BaseFragment
import com.lorrinor.yjad.customView.CommomDialog
import com.lorrinor.yjad.customView.SpinerPopWindow2
import com.lorrinor.yjad.mobel.GeneralizeEvent
import com.lorrinor.yjad.mobel.PopWindowEvent
import com.lorrinor.yjad.mobel.SortEvent
import com.lorrinor.yjad.mobel.SpInnerBean
import com.lorrinor.yjad.util.NetworkUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GeneralizeFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with no parent, so tv_paixu and con_paixu are taken straight from
        // this root before the view is returned.
        val view = inflater.inflate(R.layout.activity_promotion_management, null)
        tv_paixu = view.findViewById(R.id.tv_paixu)
        // The @Subscribe methods below receive events only while the fragment is registered, which
        // lasts from here until onDestroyView.
        EventBus.getDefault().register(this)
        con_paixu = view.findViewById(R.id.con_paixu)
        return view
    }

    /**
     * This is the sort index chosen on the plan tab (flag 1), used as an index into mStr; it
     * starts at 0, the first sort option.
     */
    private var mType_jihua: Int = 0
    /**
     * This is the sort index chosen on the creative tab (flag 2), kept apart so each tab remembers
     * its own choice.
     */
    private var mType_chuangyi: Int = 0
    private lateinit var spinerPopWindow2: SpinerPopWindow2
    private   var adapter :SpinerPopWindow2.InnerAdapter?=null
    /**
     * These are the popup rows, one per mStr entry, with exactly one marked selected; getSortEvent
     * clears and refills this list in place.
     */
    private   var list : MutableList<SpInnerBean> = ArrayList()
    private var tv_paixu: TextView? = null
    private var con_paixu: ConstraintLayout? = null
    private var mAdapter: MyPagerAdapter? = null
    private var mFragments: MutableList<Fragment> =  ArrayList()
    private var mTitles: MutableList<String> = mutableListOf("计划","创意")
    private var mStr: MutableList<String> = mutableListOf("消耗", "创建时间", "展示数", "点击数", "转化数")
    /**
     * This is 1 when page 0 (plan) is active and 2 when page 1 (creative) is active; it is set by
     * onPageScrolled.
     */
    private var flag = 1
    /**
     * Both child pages are held as fields so that the filter click can read their current shaiXuan
     * criteria.
     */
    val OriginalityFragmen = OriginalityFragment()
    var SimpleCardFragmen = SimpleCardFragment()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters: setTab needs the created view, and initView builds the popup adapter
        // from the list that initData has just filled.
        setTab()
        initData()
        initView()
        requireView().findViewById<ImageView>(R.id.img_xinjian).visibility=View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_xinjian).setOnClickListener {
            showDialog()
        }
    }
    private fun showDialog(){
        val msg = "您可登录网页去新加计划和创意"
        CommomDialog(context, R.style.dialog_email, msg,
                CommomDialog.OnCloseListener { dialog, confirm ->
                    if (confirm) {
                        dialog!!.dismiss()
                    } else {
                        dialog!!.dismiss()
                    }
                }, R.layout.dialog_support).setTitle("App暂不支持新建计划、创意").show()
    }
    private fun initView() {
        // The lay2 bar is shown only when NetworkUtil reports a connection; getGeneralizeEvent
        // repeats this check later.
        if (NetworkUtil.getNetworkState(context)) {//根据网络状态判断来显示控件
            requireView().findViewById<ConstraintLayout>(R.id.lay2).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.lay2).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = "推广管理"
        requireView().findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
        requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab_pro).getTitleView(0).paint.isFakeBoldText = true //开启选中加粗
        adapter=SpinerPopWindow2.InnerAdapter(list)
        spinerPopWindow2 = SpinerPopWindow2(context, list, adapter!!)
        spinerPopWindow2.setOnDismissListener(dismissListener)
        requireView().findViewById<ViewPager>(R.id.vp_pro).addOnPageChangeListener(this)//设置事件回调
        // The dimming overlay starts fully transparent; the null check skips this when the layout
        // defines no foreground.
        if (requireView().findViewById<FrameLayout>(R.id.fl_forDark).foreground != null) {
            requireView().findViewById<FrameLayout>(R.id.fl_forDark).foreground.alpha = 0
        }
        // FilterActivity receives flag together with the offer, goals and status of whichever tab
        // is active, so it opens with that tab's current criteria.
        requireView().findViewById<ConstraintLayout>(R.id.con_shaixuan).setOnClickListener {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("flag",flag)
            if(flag==1){
                intent.putExtra("offer",SimpleCardFragmen.shaiXuan.offer)
                intent.putExtra("goals",SimpleCardFragmen.shaiXuan.goals)
                intent.putExtra("status",SimpleCardFragmen.shaiXuan.status)
            }else{
                intent.putExtra("offer",OriginalityFragmen.shaiXuan.offer)
                intent.putExtra("goals",OriginalityFragmen.shaiXuan.goals)
                intent.putExtra("status",OriginalityFragmen.shaiXuan.status)
            }
            startActivity(intent)
        }
        // The popup spans the full width under con_paixu, and the background is dimmed until
        // dismissListener restores it.
        con_paixu!!.setOnClickListener {
            spinerPopWindow2.width = ViewGroup.LayoutParams.MATCH_PARENT
            spinerPopWindow2.showAsDropDown(con_paixu)
            darkenBackground(0.3f)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getGeneralizeEvent(event: GeneralizeEvent) {
        if (NetworkUtil.getNetworkState(context)) {
            requireView().findViewById<ConstraintLayout>(R.id.lay2).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.lay2).visibility = View.GONE
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSortEvent(event: SortEvent) {
        // The rows are rebuilt for the active tab. For example, if flag is 2 and mType_chuangyi is
        // 3, only the "转化数" row is marked selected.
        list.clear()
        if (flag == 1) {
            for (i in mStr.indices) {
                if (i == mType_jihua) {
                    list.add(SpInnerBean(mStr[i], true))
                } else {
                    list.add(SpInnerBean(mStr[i], false))
                }
            }
        } else {
            for (i in mStr.indices) {
                if (i == mType_chuangyi) {
                    list.add(SpInnerBean(mStr[i], true))
                } else {
                    list.add(SpInnerBean(mStr[i], false))
                }
            }
        }
        // The adapter is refreshed so the popup shows the rebuilt selection.
        adapter!!.notifyDataSetChanged()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(event: PopWindowEvent) {
        // event.type must be a valid index into mStr (0 to 4), or the lookup throws. For example,
        // type 1 gives "按照创建时间排序" and is stored for the active tab only.
        tv_paixu!!.text = "按照" + mStr.get(event.type) + "排序"
        if (flag == 1) {
            mType_jihua = event.type
        } else {
            mType_chuangyi = event.type
        }

    }
    private fun initData() {
        // The first row starts selected, which matches the default of 0 in mType_jihua and
        // mType_chuangyi.
        list = ArrayList()
        for (i in mStr.indices) {
            if (i == 0) {
                list.add(SpInnerBean(mStr[i], true))
            } else {
                list.add(SpInnerBean(mStr[i], false))
            }
        }
    }
    private fun setTab(){
        mFragments.clear()
        mFragments.add(SimpleCardFragmen)
        mFragments.add(OriginalityFragmen)
        // The pager is given the activity's fragment manager, and mFragments holds
        // SimpleCardFragmen at position 0 and OriginalityFragmen at position 1.
        mAdapter = MyPagerAdapter(activity!!.supportFragmentManager)
        requireView().findViewById<ViewPager>(R.id.vp_pro).adapter = mAdapter

        requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab_pro).setViewPager(requireView().findViewById<ViewPager>(R.id.vp_pro)
        )
    }
    /**
     * The page titles and the pages are read by position, so mTitles and mFragments must keep the
     * same order and length.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles!![position]
        }

        override fun getCount(): Int {
            return mFragments!!.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments!![position]
        }

    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Position 0 gives flag 1 (plan) and position 1 gives flag 2 (creative). This runs on
        // every scroll callback, not only when a page settles.
        flag = position + 1
        // This fragment also receives the posted SortEvent in getSortEvent, which rebuilds the
        // popup rows for the new tab.
        EventBus.getDefault().post(SortEvent(flag))
        if (flag == 1) {
            // The label is restored from the active tab's stored index, so switching tabs shows
            // that tab's own sort choice.
            tv_paixu!!.text = "按照" + mStr[mType_jihua]+"排序"
        } else if (flag == 2) {
            tv_paixu!!.text = "按照" + mStr[mType_chuangyi]+"排序"
        }
    }

    override fun onPageSelected(position: Int) {
        // Only the selected tab's title is drawn bold; invalidate redraws each title so the change
        // shows at once.
        for (i in 0 until requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab_pro).tabCount) {
            requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab_pro).getTitleView(i).paint.isFakeBoldText = position == i
            requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab_pro).getTitleView(i).invalidate()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        //            页面滚动状态改变的时候会回调
    }
    /**
     * 让出现popupwindow时的背景变暗，结束是恢复原背景本不透明
     *
     * @param alpha
     */
    private fun darkenBackground(alpha: Float) {
        // Any value other than 1f sets a fixed overlay alpha of 50 out of 255; the value passed in
        // does not scale the darkness.
        if (alpha != 1f) {
            requireView().findViewById<FrameLayout>(R.id.fl_forDark).foreground.alpha = 50// 0~255透明度值
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_forDark).foreground.alpha = 0
        }
    }
    /**
     * Dismissing the popup by any means clears the overlay back to alpha 0.
     */
    private val dismissListener = PopupWindow.OnDismissListener {
        darkenBackground(1f)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This unregister must pair with the registration in onCreateView, or events could reach a
        // fragment that has no view.
        EventBus.getDefault().unregister(this)
    }
}
