/*
 * Hosts the SDK's vertical drama feed widget and links its playback callbacks to the app's
 * EventBus. On first show the fragment registers on EventBus and builds the widget, whose own
 * fragment is swapped into the container. The draw listener then posts AuthEvents Start, Pause and
 * Resume events tagged "flow" with code -1, plus a PlayEvent carrying the drama id. Incoming
 * AuthEvents with code 1 go the other way, hiding or showing the widget fragment through its
 * visible hint. The widget field is shared by the builder, the event handler and onDestroy, which
 * releases it.
 */
package com.dream.shortplay.ui.fragment

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.payment.AuthEvents
import app.view.DramaCustomView
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.dream.shortplay.app.TitleBarFragment
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.suikan.R
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DramaFlowFragment : TitleBarFragment<MainActivity>() {
    /**
     * Set by loadDrawWidget and read by the event handler and onDestroy, which both accept null if
     * the widget was never built.
     */
    private var widget: IDJXWidget? = null

    companion object {
        fun createInstance(): DramaFlowFragment {
            return DramaFlowFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_flow_drama
    }

    override fun initView() {

    }

    /**
     * The widget is built on first show, not in initView. EventBus.getDefault().register(this) here pairs with
     * EventBus.getDefault().unregister(this) in onDestroy.
     */
    override fun onFirstShow() {
        EventBus.getDefault().register(this)
        loadDrawWidget()
    }

    /**
     * Supplies the unlock listener given to the detail config below; each call makes a new
     * instance.
     */
    fun createUnlockListener(): IDJXDramaUnlockListener {
        return DramaUnlockListener()
    }

    /**
     * Builds the widget parameters, creates the draw widget and places its fragment in
     * R.id.fl_container; onFirstShow calls it once.
     */
    fun loadDrawWidget() {
        val params = DJXWidgetDrawParams.obtain()
            .drawContentType(1)
            .drawChannelType(1)
            .hideClose(true, null)
            .hideChannelName(true)
            .detailConfig(
                DJXDramaDetailConfig.obtain(
                    DJXDramaUnlockAdMode.MODE_COMMON,
                    5,
                    createUnlockListener()
                ).listener(DramaListener())
                    .adListener(null)
            )
            .listener(object : IDJXDrawListener() {
                override fun createCustomView(
                    root: ViewGroup?,
                    param: Map<String, Any>?
                ): View? {
                    // Throws if the fragment is detached.
                    val activity = getAttachActivity()!!
                    return DramaCustomView(activity, param)
                }

                override fun onDJXRequestStart(param: Map<String, Any>?) {
                    super.onDJXRequestStart(param)
                }

                // Start is posted only while this fragment is resumed, so page turns while it is
                // in the background send nothing.
                override fun onDJXPageChange(position: Int, param: Map<String, Any>?) {
                    LogUtils.d("onDJXPageChange")
                    if (this@DramaFlowFragment.isResumed) {
                        EventBus.getDefault().post(
                            AuthEvents.Event(
                                -1,
                                AuthEvents.State.Start, "flow"
                            )
                        )
                        // 播放页面
                    }
                }

                // Continue and pause events are posted whether or not this fragment is resumed.
                override fun onDJXVideoContinue(param: Map<String, Any>?) {
                    LogUtils.d("onDJXVideoContinue")
                    EventBus.getDefault().post(AuthEvents.Event(-1,
                        AuthEvents.State.Resume, "flow"))
                }

                override fun onDJXVideoPause(param: Map<String, Any>?) {
                    LogUtils.d("onDJXVideoPause")
                    EventBus.getDefault().post(AuthEvents.Event(-1,
                        AuthEvents.State.Pause, "flow"))
                }

                override fun onDJXVideoPlay(param: Map<String, Any>?) {
                    LogUtils.d("onDJXVideoPlay")
                    if (this@DramaFlowFragment.isResumed) {
                        EventBus.getDefault().post(
                            AuthEvents.Event(-1,
                            AuthEvents.State.Start, "flow")
                        )
                        // A missing drama_id, or a value that is not a Long, becomes 0L; for
                        // example, an Int id of 42 fails the cast and yields 0L.
                        val id = param?.get("drama_id") as? Long ?: 0L
                        EventBus.getDefault().post(AuthEvents.PlayEvent(id))
                    }
                }
            })
            .adListener(AdListener())
            .hideDramaEnter(true) // 选集入口
            .hideDramaInfo(true) // 影视信息框
            .hideFavorButton(false) // 收藏按钮
            .hideLikeButton(false) // 点赞按钮
            .bottomOffset(5)
        widget = DJXSdk.factory().createDraw(params)
        widget?.let {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_container, it.getFragment())
            // Commits at once, so the widget fragment is attached when this method returns, even
            // if state was already saved.
            transaction.commitNowAllowingStateLoss()
        }
    }

    /**
     * The widget is destroyed only after this fragment has stopped receiving events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        widget?.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AuthEvents.Event) {
        // Only code 1 events act here; this fragment's own posts carry -1, so they never toggle
        // the widget. Pause hides the widget fragment through userVisibleHint, Resume shows it,
        // and other states are ignored.
        if (event.code == 1) {
            if (event.state == AuthEvents.State.Pause) {
                val fragment: Fragment? = widget?.getFragment()
                fragment?.userVisibleHint = false
            } else if (event.state == AuthEvents.State.Resume) {
                val fragment: Fragment? = widget?.getFragment()
                fragment?.userVisibleHint = true
            }
        }
    }
}
