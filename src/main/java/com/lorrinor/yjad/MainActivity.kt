/*
 * Hosts the app's four bottom-tab screens behind a login check. onCreate sends a logged-out user
 * to LoginActivity and closes itself; otherwise it builds the four fragments, turns the parallel
 * title and icon arrays into tab entities and hands both lists to the CommonTabLayout, which swaps
 * fragments in the content container. The back key needs two presses to exit: the first sets a
 * flag that a Handler clears after two seconds, and a second press within that window ends the
 * process.
 */
package com.lorrinor.yjad

import Manager.AdUserInfoManager

import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.widget.Toast

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.lorrinor.yjad.activity.LoginActivity
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.customView.TabEntity
import com.lorrinor.yjad.fragment.GeneralizeFragment
import com.lorrinor.yjad.fragment.HomeFragment
import com.lorrinor.yjad.fragment.MessageFragment
import com.lorrinor.yjad.fragment.MineFragment

import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {

    private var generalizeFragment: GeneralizeFragment? = null
    private var homeFragment: HomeFragment? = null
    private var messageFragment: MessageFragment? = null
    private var mineFragment: MineFragment? = null

    /**
     * Titles, selected icons and unselected icons are read by the same index, so all three arrays
     * must keep the same length and order.
     */
    private val mTitles = arrayOf("首页", "推广管理", "消息通知", "我的")

    //未选中icon
    private val mIconUnSelectIds = intArrayOf(
            R.drawable.shouye_weixuanzhong, R.drawable.tuiguang_weixuanzhong,
            R.drawable.xiaoxi_weixuanzhong, R.drawable.wode_weizuanzhong)

    private val mIconSelectIds = intArrayOf(
            R.drawable.shouye_xuanzhong, R.drawable.tuiguang_xuanzhong,
            R.drawable.xiaoxi_xuanzhong, R.drawable.wode_xuanzhong)

    private val mTabEntities=ArrayList<CustomTabEntity>()

    private val fragmentList =ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       // The redirect branch skips setContentView, so no views or fragments are built for a user
       // who is not logged in.
       if(!AdUserInfoManager.getInstance(this).isLogin()){//用户未登录
           startActivity<LoginActivity>()
           finish()
       }else{
           setContentView(R.layout.activity_main)
           setFullScreen()
           initView()
       }

    }

    private fun initView() {
         // The null checks keep the fragment instances that already exist if initView runs again.
         if(mineFragment==null)mineFragment= MineFragment()
         if (generalizeFragment==null) generalizeFragment= GeneralizeFragment()
         if(homeFragment==null)homeFragment= HomeFragment()
         if(messageFragment==null)messageFragment= MessageFragment()
        // Must run before setTabEntities, because setFragmentList fills fragmentList only while
        // mTabEntities is still empty; if the two calls were swapped, no fragments would be added.
        setFragmentList(mTitles)
        setTabEntities(mTitles)
        setTabMainCl(mTabEntities, this@MainActivity,R.id.content_fl,fragmentList)
    }

    private fun setTabMainCl(mTabEntities:  ArrayList<CustomTabEntity>, fa: MainActivity, content_fl: Int, fragmentList: ArrayList<Fragment>) {
        val tabLayout = findViewById<CommonTabLayout>(R.id.tab_main_cl)
        // Each tab shows the fragment with its own index inside content_fl.
        tabLayout.setTabData(mTabEntities,fa,content_fl,fragmentList)
    }

    private fun setTabEntities( mTitles: Array<String>) {
       // The empty check keeps a second call from adding the tabs twice.
       if(mTabEntities.size==0)
        for (i in mTitles.indices){
            mTabEntities.add(TabEntity(mTitles[i],mIconSelectIds[i],mIconUnSelectIds[i]))
        }
    }

    private fun setFragmentList( mTitles: Array<String>) {
        if(mTabEntities.size==0)
            for(i in mTitles.indices){
                 // Indexes 0 to 3 map to homeFragment, generalizeFragment, messageFragment and
                 // mineFragment in the order of mTitles; the else branch would only be reached
                 // with more than four titles.
                 when(i){
                    0->{
                        fragmentList.add(homeFragment!!)
                    }
                    1->{
                        fragmentList.add(generalizeFragment!!)
                    }
                    2->{
                        fragmentList.add(messageFragment!!)
                    }
                    3->{
                       fragmentList.add(mineFragment!!)
                    }
                    else->{
                       fragmentList.add(homeFragment!!)
                   }
                 }
            }
    }
   private var isOnKeyBacking: Boolean = false
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // A second press inside the window cancels the pending reset and exits.
                if (isOnKeyBacking) {
                    handler.removeCallbacks(onBackTimeRunnable)
                    appExit()
                    finish()
                } else {
                    isOnKeyBacking = true
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                    // After 2000 ms the runnable clears the flag, so a press later than that only
                    // shows the toast again.
                    handler.postDelayed(onBackTimeRunnable, 2000L)
                }
                // Consuming the back key keeps the default handling from finishing the activity on
                // the first press.
                true
            }
            else -> false
        }

    }

    private val onBackTimeRunnable = Runnable { isOnKeyBacking = false }
    /**
     * The Handler is created while the activity is constructed on the main thread, so the delayed
     * reset runs on the same thread as onKeyDown.
     */
    private val handler = Handler()
    /**
     * Ends the whole process, not just this activity, and ignores any exception.
     */
    private fun appExit() {
        try {
            //退出程序
            Process.killProcess(Process.myPid())
            System.exit(0)
        } catch (e: Exception) {
        }

    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
