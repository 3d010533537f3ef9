/*
 * Hosts the home pager and runs a repeating red-packet countdown tied to video playback. initView
 * builds a one-page adapter and links tab clicks and page selection to updateTabColors. When
 * ParamStore holds a param response, initView also creates a CountdownTimer whose callback pauses
 * itself, asks RevenueLimitApi whether a red packet may be shown, and then either shows
 * RedPacketDialog or resumes. Playback events from EventBus start, pause and resume both the timer
 * and watchRewardView, while onPause, onResume and the dialog flag keep them stopped when the
 * fragment is hidden or the dialog is open. Registration on EventBus in initView is paired with
 * unregistering in onDestroy.
 */
package com.dream.shortplay.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import app.auth.ParamStore
import com.blankj.utilcode.util.LogUtils
import com.dream.base.FragmentPagerAdapter
import com.dream.shortplay.app.AppFragment
import com.dream.shortplay.app.TitleBarFragment
import com.dream.shortplay.http.api.RevenueLimitApi
import com.dream.shortplay.http.request.HttpData
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.widget.BannerAdView
import com.dream.shortplay.widget.WatchRewardView
import com.dream.suikan.R
import app.dialog.RedPacketDialog
import network.EasyHttp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.payment.AuthEvents
import payment.CountdownTimer
import callback.HttpCallback
import util.ResourceHelper

class HomeFragment : TitleBarFragment<MainActivity>(), ViewPager.OnPageChangeListener {

    companion object {
        fun create(): HomeFragment = HomeFragment()
    }

    private val bannerAdView: BannerAdView? by lazy { findViewById(R.id.banner_ad_view) }

    private val viewPager: ViewPager? by lazy { findViewById(R.id.view_pager) }
    private val videoTab: TextView? by lazy { findViewById(R.id.tv_video) }
    private val recommendTab: TextView? by lazy { findViewById(R.id.tv_recommend) }
    private val tabLayout: LinearLayoutCompat? by lazy { findViewById(R.id.ll_tab) }
    private val watchRewardView: WatchRewardView? by lazy { findViewById(R.id.watch_reward_view) }

    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null

    /**
     * Stays null when ParamStore had no param response during initView, and then every timer call
     * below is skipped by the safe calls.
     */
    private var redPacketTimer: CountdownTimer? = null
    /**
     * True from show until dismiss, so onResume does not restart the countdown behind an open
     * dialog.
     */
    private var redPacketDialogShowing = false

    override fun initData() {
        bannerAdView?.loadAd(this.requireActivity(), "YOUR_BANNER_SLOT_ID")
    }

    /**
     * Position 0 makes videoTab white and recommendTab w3, and any other position swaps them, so
     * position 1 makes recommendTab white.
     */
    private fun updateTabColors(position: Int) {
        if (position == 0) {
            videoTab?.setTextColor(ResourceHelper.getColor(R.color.white))
            recommendTab?.setTextColor(ResourceHelper.getColor(R.color.w3))
        } else {
            videoTab?.setTextColor(ResourceHelper.getColor(R.color.w3))
            recommendTab?.setTextColor(ResourceHelper.getColor(R.color.white))
        }
    }

    override fun initView() {
        tabLayout?.visibility = View.GONE
        // The adapter and page listener are set only when an activity is attached; without one the
        // pager stays empty and pagerAdapter stays null.
        this.getAttachActivity()?.let { activity ->
            val adapter = FragmentPagerAdapter<AppFragment<*>>(this@HomeFragment)
            // Only one page is added, VideoFragment at index 0.
            adapter.addFragment(VideoFragment.newInstance())

            viewPager?.adapter = adapter

            pagerAdapter = adapter
            viewPager?.addOnPageChangeListener(this)
        }

        // Initialize tab colors - first tab is selected by default
        updateTabColors(0)

        // Setup tab click listeners for TextView tabs
        videoTab?.setOnClickListener {
            viewPager?.currentItem = 0
        }

        recommendTab?.setOnClickListener {
            viewPager?.currentItem = 1
        }

        // All red-packet setup depends on this response; when it is null, no timer or reward view
        // binding happens.
        val param = ParamStore.getInstance().getParamResponse()

        param?.let {
            // 初始化观看视频红包view
            watchRewardView?.setType(WatchRewardView.Type.WATCH_VIDEO)
            watchRewardView?.bindActivity(getAttachActivity())
            // The interval is multiplied by 1000, so a redPacketInterval of 30 becomes 30000. The
            // lambda runs each time the countdown fires.
            redPacketTimer = CountdownTimer("红包定时器", it.redPacketInterval.toLong() * 1000, -1, {
                // Pausing first stops the countdown and reward view while the request is in
                // flight, and also posts a Pause event; each branch below must resume or hand that
                // job to the dialog listeners, or the timer stays paused.
                pauseRedPacketTimer()
                EasyHttp.get(this)
                    .api(RevenueLimitApi())
                    .request(object : HttpCallback<HttpData<RevenueLimitApi.Response>>(this) {
                        override fun onSucceed(result: HttpData<RevenueLimitApi.Response>?) {
                            if (result?.isSuccess() == true) {
                                val response = result.data
                                // The dialog appears only when a response exists and
                                // limitRedPacket is false. Any other result resumes the timer
                                // right away.
                                if (response != null && !response.limitRedPacket) {
                                    this@HomeFragment.getAttachActivity()?.let { activity ->
                                        RedPacketDialog.Builder(activity)
                                            .setCancelable(false)
                                            .setOnDismissListener({ redPacketDialogShowing = false })
                                            .setOnOpenListener({ resumeRedPacketTimer() })
                                            .setOnCloseListener({ resumeRedPacketTimer() })
                                            .build()
                                            .show()
                                        // Set after show(); the open and close listeners resume
                                        // the countdown, and dismissal clears this flag so later
                                        // onResume calls can resume again.
                                        redPacketDialogShowing = true
                                    }
                                } else {
                                    resumeRedPacketTimer()
                                }
                            } else {
                                resumeRedPacketTimer()
                            }
                        }

                        // A failed request also resumes, so a network error does not leave the
                        // countdown paused.
                        override fun onFail(e: Exception?) {
                            resumeRedPacketTimer()
                        }
                    })
            })
        }

        // Paired with unregister in onDestroy; onMessageEvent receives events only between these
        // two calls.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown and releases the reward view so neither runs on after the fragment
        // is destroyed.
        redPacketTimer?.cancel()
        watchRewardView?.release()
        EventBus.getDefault().unregister(this)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Update tab colors when page changes
        updateTabColors(position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AuthEvents.Event) {
        // Events with any other code are ignored entirely, not even logged.
        if (event.code == -1) {
            LogUtils.d("播放事件: ${event.message} ${event.state} ")
            // Start is the only path here that starts the countdown; unlike pauseRedPacketTimer
            // and resumeRedPacketTimer, this handler posts no event back.
            if (event.state == AuthEvents.State.Start) {
                redPacketTimer?.start()
                watchRewardView?.start(6)
            } else if (event.state == AuthEvents.State.Pause) {
                redPacketTimer?.pause()
                watchRewardView?.pause()
            } else if (event.state == AuthEvents.State.Resume) {
                redPacketTimer?.resume()
                watchRewardView?.resume()
            }
        }
    }

    /**
     * Besides pausing, this broadcasts a Pause event built from the current page index, or 0 when
     * the pager is missing.
     */
    fun pauseRedPacketTimer() {
        redPacketTimer?.pause()
        watchRewardView?.pause()
        EventBus.getDefault().post(AuthEvents.Event(viewPager?.currentItem ?: 0, AuthEvents.State.Pause))
    }

    /**
     * Mirror of pauseRedPacketTimer, posting Resume with the same page index.
     */
    fun resumeRedPacketTimer() {
        redPacketTimer?.resume()
        watchRewardView?.resume()
        EventBus.getDefault().post(AuthEvents.Event(viewPager?.currentItem ?: 0, AuthEvents.State.Resume))
    }

    override fun onPause() {
        super.onPause()
        // Runs on every onPause, even while the red-packet dialog is showing, and posts a Pause
        // event each time.
        pauseRedPacketTimer()
    }

    override fun onResume() {
        super.onResume()
        // While the dialog is open, resuming is left to its open or close listener.
        if (!redPacketDialogShowing) {
            resumeRedPacketTimer()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

}
