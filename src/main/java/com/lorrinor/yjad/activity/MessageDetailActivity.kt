/*
 * Displays a single notice taken from a sticky EventBus event and, when that notice is unread,
 * sends its id to the server. The notice can reach the screen two ways: through the sticky
 * subscriber getMessageBean, or when onCreate pulls the stored sticky event once the layout is
 * set. The message_title check makes any delivery that arrives before the layout exists do
 * nothing. The read request's callbacks are both empty, so its result never changes what the
 * screen shows.
 */
package com.lorrinor.yjad.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.syrimex.module.NoticeItemBean
import com.syrimex.module.PushReadIdRequestModule
import com.syrimex.network.ApiClient
import com.syrimex.network.ApiErrorModel
import com.syrimex.network.NetworkScheduler
import com.syrimex.network.RequestCallback
import com.lorrinor.yjad.R
import com.lorrinor.yjad.base.BaseActivity
import com.lorrinor.yjad.formatTime

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        setFullScreen()
        initView()
        // getStickyEvent returns the last posted NoticeItemBean without removing it; when none was
        // posted it returns null and nothing is shown.
        EventBus.getDefault().getStickyEvent(NoticeItemBean::class.java)?.let { getMessageBean(it) }
    }

    private fun initView() {
        findViewById<View>(R.id.include).background = resources.getDrawable(R.drawable.shape_rectangle_gradient)
        findViewById<View>(R.id.view_left).setOnClickListener(View.OnClickListener() {
            finish()
        })
    }


    private fun pushReadId(id: Int) {
        val requestModule = ApiClient.instance.getRequestModule(PushReadIdRequestModule(id))
        // Both callbacks are empty, so a failed request is silent and the bean's isRead flag stays
        // as received.
        ApiClient.instance.init(this).pushReadId(requestModule).compose(NetworkScheduler.compose(this)).subscribe(object : RequestCallback<Unit>(this) {
            override fun success(data: Unit) {
            }

            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
            }
        })
    }

    /**
     * sticky = true delivers the last posted notice even to a subscriber registered after the
     * post, and MAIN keeps the view writes below on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getMessageBean(bean: NoticeItemBean) {
        // BaseActivity registers before setContentView; onCreate shows the notice once the views exist.
        if (findViewById<TextView>(R.id.message_title) == null) return
        findViewById<TextView>(R.id.tv_title).text = bean.noticeType
        findViewById<TextView>(R.id.message_title).text = bean.noticeTitle
        findViewById<TextView>(R.id.message_time).text = formatTime(bean.createTime)
        findViewById<TextView>(R.id.message_content).text = bean.noticeContent
        // Only unread notices trigger the request; this method does not change isRead.
        if (!bean.isRead) {
            pushReadId(bean.id)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
