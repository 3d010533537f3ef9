/*
 * Embeds the DP SDK draw widget as a child fragment and lets EventBus messages toggle its
 * visibility hint. initView registers for events, initData builds the widget and places it in
 * fl_container, and onDestroy destroys the widget and unregisters. onMessageEvent only reacts to
 * events whose code is 0.
 */
package com.dream.shortplay.ui.fragment

import androidx.fragment.app.FragmentTransaction
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPWidget
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.dream.shortplay.app.TitleBarFragment
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.suikan.R
import app.payment.AuthEvents
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoFragment : TitleBarFragment<MainActivity>() {
    companion object {
        fun newInstance(): VideoFragment {
            return VideoFragment()
        }
    }

    private var widgetFactory: IDPWidgetFactory? = null
    private var widget: IDPWidget? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    /**
     * Does nothing when no activity is attached, which leaves widget null and makes every later
     * widget call a no-op.
     */
    override fun initData() {
        getAttachActivity()?.let {
            widgetFactory = DPSdk.factory()
            widget = widgetFactory?.createDraw(
                DPWidgetDrawParams.obtain().adOffset(0)
                    .drawContentType(1)
                    .drawChannelType(1)
                    .hideChannelName(true)
                    .hideClose(true, null)
                    .listener(
                        VideoDrawListener()
                    )
            )
            // Copies this fragment's visibility hint to the widget fragment before it is attached,
            // so a hidden tab starts hidden.
            widget?.fragment?.userVisibleHint = userVisibleHint
            widget?.let { w ->
                val beginTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
                beginTransaction.replace(R.id.fl_container, w.fragment)
                // Commits synchronously and still runs if the state was already saved.
                beginTransaction.commitNowAllowingStateLoss()
            }


        }

    }

    override fun initView() {
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        widget?.destroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: AuthEvents.Event) {
        // Pause sets the hint to false and Resume sets it to true; Start and any other state leave
        // it unchanged.
        if (event.code == 0) {
            event.state.let {
                if (it == AuthEvents.State.Pause) {
                    widget?.fragment?.userVisibleHint = false
                } else if (event.state == AuthEvents.State.Resume) {
                    widget?.fragment?.userVisibleHint = true
                }
            }
        }
    }
}
