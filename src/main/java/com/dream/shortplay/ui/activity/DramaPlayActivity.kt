/*
 * Hosts the short-drama player: it works out which episode to start from, builds the drama SDK's
 * detail widget around that episode and puts the widget's fragment into the layout. Startup order
 * matters: initView waits for loadDramaIndex before creating the ad provider, the listeners and
 * the config, because they all read index and the config needs them. After that the SDK drives the
 * activity through listener callbacks, which update index, save history, show per-episode
 * PageViews and pause or resume the watch timer and reward view. Mid-feed ad pages can block all
 * touch input through touchLocked, and onDestroy releases the widget, the timers and the views.
 */
package com.dream.shortplay.ui.activity

import toast.ToastHelper

import org.greenrobot.eventbus.EventBus

import com.blankj.utilcode.util.LogUtils

import callback.HttpCallback

import network.EasyHttp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXCustomView
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.DramaHistoryApi
import com.dream.shortplay.http.api.GetDramaIndexApi
import com.dream.shortplay.http.api.WatchDurationApi
import com.dream.shortplay.http.request.HttpData
import com.dream.shortplay.widget.BannerAdView
import com.dream.shortplay.widget.WatchRewardView
import com.dream.suikan.R
import app.auth.AdLoader
import app.auth.AdPlacement
import manager.DisplayOptions
import app.auth.ParamStore
import okhttp3.Call
import page.DetailDrawAdView
import page.PageView
import app.payment.AuthEvents
import payment.CountdownTimer

class DramaPlayActivity : AppActivity() {
    private var dramaId: Long = 0
    /**
     * Episode number, starting at 1; it is replaced by the saved or fetched progress, then follows
     * each onDJXVideoPlay.
     */
    private var index = 1
    private val detailType = 99
    /**
     * Passed as the count both to the DJXDramaUnlockInfo confirmed in unlockFlowStart and to
     * AdLoader.showUnlockAd.
     */
    private val unlockCount = 2

    // 存储自定义页面视图，用于手动控制显隐
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * View last shown with auto-hide on; when hideTimer finishes it hides whatever this points to
     * at that moment.
     */
    private var currentView: View? = null
    private var hideTimer: CountDownTimer? = null
    /**
     * Set and cleared by the DetailDrawAdView callbacks; while it is true, dispatchTouchEvent
     * swallows every event.
     */
    private var touchLocked = false

    private lateinit var detailConfig: DJXDramaDetailConfig
    private lateinit var djxWidget: IDJXWidget
    private lateinit var dramaListener: IDJXDramaListener
    private lateinit var unlockListener: IDJXDramaUnlockListener
    private lateinit var adCustomProvider: IDJXDramaAdCustomProvider

    /**
     * Created in initView; started on each video play, paused on pause, on pages without drama_id
     * and during unlock flows, and resumed afterwards.
     */
    private var watchTimer: CountdownTimer? = null

    val bannerAdView: BannerAdView? by lazy { findViewById(R.id.banner_ad_view) }
    private val watchRewardView by lazy { findViewById<WatchRewardView>(R.id.watch_progress_view) }

    /** 加载当前剧集的播放进度，获取当前集数 */
    fun loadDramaIndex(onComplete: () -> Unit) {
        // Logged-out users get their progress from the local store, and onComplete runs
        // synchronously; logged-in users wait for the server reply.
        if (!ParamStore.getInstance().isLogin()) {
            index = AdPlacement.getInstance().store().loadIndex(dramaId)
            onComplete()
            return
        }
        EasyHttp.get(this).api(GetDramaIndexApi().apply {
            setShortplayId(dramaId)
        }).request(object : HttpCallback<HttpData<GetDramaIndexApi.Response>>(this) {
            // onComplete is placed in onEnd so that it runs on both success and failure, and
            // initView always goes on to build the widget.
            override fun onEnd(call: Call?) {
                super.onEnd(call)
                onComplete()
            }

            override fun onSucceed(result: HttpData<GetDramaIndexApi.Response>?) {
                // A missing body or index falls back to episode 1.
                index = result?.getData()?.index ?: 1
            }

            override fun onFail(e: Exception?) {
                index = 1
            }
        })
    }

    /** 每次切换剧集时保存当前播放进度，以便下次恢复 */
    fun saveWatchHistory() {
        // Server history is saved only when logged in, but the local store below is updated in
        // every case, so a later logged-out start resumes from the same episode.
        if (ParamStore.getInstance().isLogin()) {
            EasyHttp.post(this).api(DramaHistoryApi().apply {
                setShortplayId(dramaId)
                setShortplayIndex(index)
            }).request(object : HttpCallback<HttpData<DramaHistoryApi.Response>>(this) {
                override fun onSucceed(result: HttpData<DramaHistoryApi.Response>?) {
                }
            })
        }
        AdPlacement.getInstance().store().saveIndex(dramaId, index)
    }

    /** 设置详情页中间的广告视频 */
    fun initAdProvider() {
        // Ad positions are multiples of 3: countIndex runs 3, 6, …, 90, and the current index is
        // skipped. For example, with index 6 the list is 3, 9, 12, …, 90 (29 entries); with index
        // 4 all 30 positions stay.
        val posList = mutableListOf<Int>()
        var countIndex = 0
        for (i in 1..30) {
            countIndex += 3
            if (index != countIndex) {
                posList.add(countIndex)
            }
        }
        adCustomProvider = object : IDJXDramaAdCustomProvider() {
            override fun getDetailAdDrawView(): IDJXCustomView {
                // The two lambdas let the ad view lock touch input while its countdown runs and
                // release it afterwards.
                return DetailDrawAdView(this@DramaPlayActivity, {
                    // 锁定触摸事件
                    touchLocked = true
                }, {
                    // 解除触摸事件锁定
                    touchLocked = false
                })
            }

            override fun getDetailDrawAdPositions(): List<Int> {
                return posList
            }
        }
    }

    fun initDramaListener() {
        dramaListener = object : IDJXDramaListener() {
            // 创建自定义页面视图
            override fun createCustomView(
                parent: ViewGroup?, configs: Map<String, Any>?
            ): View? {
                // Views are cached by episode number so showControls can find them; a later view
                // for the same episode replaces the earlier one.
                val episode = configs?.get("index") as Int
                // Picking an episode inside the PageView jumps the widget straight to that
                // episode.
                val pageView = PageView(this@DramaPlayActivity, configs) {
                    djxWidget.currentDramaIndex = it
                }
                viewCache[episode] = pageView
                return pageView
            }

            override fun onDJXPageChange(position: Int, configs: Map<String, Any>?) {
                // This local shadows the dramaId field. Pages without a drama_id pause both the
                // watch timer and the reward view; pages with one resume only the watch timer and
                // leave the reward view to onDJXVideoContinue or onDJXVideoPlay.
                val dramaId = configs?.get("drama_id")
                LogUtils.d("onDJXPageChange: $position $dramaId")
                if (dramaId == null) {
                    watchTimer?.pause()
                    watchRewardView?.pause()
                } else {
                    watchTimer?.resume()
                }
            }

            override fun onDJXVideoContinue(configs: Map<String, Any>?) {
                LogUtils.d("onDJXVideoContinue $configs")
                showControls(index)
                watchTimer?.resume()
                watchRewardView?.resume()
            }

            override fun onDJXVideoPause(configs: Map<String, Any>?) {
                LogUtils.d("onDJXVideoPause $configs")
                // On pause the controls are shown with auto-hide off, which cancels hideTimer, so
                // they stay visible until playback continues.
                showControls(index, false)
                watchTimer?.pause()
                watchRewardView?.pause()
            }

            override fun onDJXVideoPlay(configs: Map<String, Any>?) {
                LogUtils.d("onDJXVideoPlay $configs")
                // index follows the episode now playing, so showControls, saveWatchHistory and the
                // unlock-failure fallback all use this value.
                index = configs?.get("index") as Int
                AdPlacement.getInstance().store().saveIndex(dramaId, index)
                showControls(index)
                saveWatchHistory()
                watchRewardView?.start()
                watchTimer?.start()
                // Other components learn through EventBus that this drama has started playing.
                EventBus.getDefault().post(AuthEvents.PlayEvent(dramaId))
            }
        }
    }

    fun initUnlockListener() {
        unlockListener = object : IDJXDramaUnlockListener {
            override fun showCustomAd(drama: DJXDrama, callBack: IDJXDramaUnlockListener.CustomAdCallback) {
                // The SDK's callback is handed to AdLoader together with the drama id, unlockCount
                // and the widget's current episode.
                AdLoader.getInstance().showUnlockAd(
                    this@DramaPlayActivity,
                    callBack,
                    dramaId,
                    unlockCount,
                    djxWidget.currentDramaIndex
                )
            }

            override fun unlockFlowStart(
                drama: DJXDrama,
                callBack: IDJXDramaUnlockListener.UnlockCallback,
                configs: Map<String, Any>?
            ) {
                // The unlock is confirmed at once with the ad method and unlockCount; the timers
                // pause for the whole flow and resume in unlockFlowEnd.
                val unlockInfo = DJXDramaUnlockInfo(drama.id, unlockCount, DJXDramaUnlockMethod.METHOD_AD, false)
                callBack.onConfirm(unlockInfo)
                watchTimer?.pause()
                watchRewardView?.pause()
            }

            override fun unlockFlowEnd(
                drama: DJXDrama,
                errCode: IDJXDramaUnlockListener.UnlockErrorStatus?,
                configs: Map<String, Any>?
            ) {
                LogUtils.d("解锁结果: $configs $errCode")
                // If verification fails, the widget is sent back to index, the last episode that
                // actually started playing.
                if (errCode == IDJXDramaUnlockListener.UnlockErrorStatus.DEV_RETURN_VERIFY_FAILED) {
                    djxWidget.currentDramaIndex = index
                }
                watchTimer?.resume()
                watchRewardView?.resume()
            }
        }
    }

    /** 自定义触摸事件拦截，配合锁定中间广告 */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true consumes every event, so the player cannot be swiped while a mid-feed ad
        // counts down; a toast tells the user why.
        if (touchLocked) {
            ToastHelper.show("倒计时结束后可滑动")
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /** 显示指定集的自定义页面视图，可在倒计时后自动隐藏 */
    fun showControls(index: Int, isAutoHide: Boolean = true) {
        // Only episodes whose PageView came from createCustomView are cached; for any other index
        // the call does nothing.
        if (viewCache.containsKey(index)) {
            val view = viewCache[index]
            view?.visibility = View.VISIBLE
            // One shared timer handles auto-hide. It is cancelled and restarted, so each call
            // gives the latest view a full 3 s before it is hidden; without auto-hide it is only
            // cancelled, so the view stays.
            if (isAutoHide) {
                currentView = view
                hideTimer?.cancel()
                hideTimer?.start()
            } else hideTimer?.cancel()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_drama_play
    }

    override fun initView() {
        // dramaId has to be read before loadDramaIndex, which looks up progress by it.
        dramaId = getLong(EXTRA_DRAMA_ID)
        loadDramaIndex {
            // The provider and listeners are built inside the callback because they read the
            // resolved index, and the config below needs all three.
            initAdProvider()
            initDramaListener()
            initUnlockListener()
            detailConfig = DJXDramaDetailConfig.obtain(
                DJXDramaUnlockAdMode.MODE_SPECIFIC,
                detailType, unlockListener
            ).listener(dramaListener).adListener(object : IDJXAdListener() {
            }).adCustomProvider(adCustomProvider).hideLikeButton(DisplayOptions.getInstance().isHidden())   // 隐藏点赞按钮
                .hideFavorButton(DisplayOptions.getInstance().isHidden()) // 隐藏收藏按钮
                .hideBottomInfo(true) // 隐藏剧集标题信息等
                .setBottomOffset(5) //设置标签底部偏移,单位：dp
                .setIcpTipsBottomMargin(10)//设置ICP备案信息的底部margin(dp)
            // The widget opens at the resolved index, starting from a duration of 0.
            val params = DJXWidgetDramaDetailParams.obtain(dramaId, index, detailConfig)
                .currentDuration(0).fromGid("-1").from(DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT)
            djxWidget = DJXSdk.factory().createDramaDetail(params)
            // The widget's fragment replaces whatever is in fl_container.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, djxWidget.getFragment()).commit()
        }
        // The reward view is set up only when user info exists.
        if (ParamStore.getInstance().getUserInfo() != null) {
            watchRewardView?.setType(WatchRewardView.Type.WATCH_DRAMA)
            watchRewardView?.bindActivity(this)
        }
        // For logged-in users the callback posts WatchDurationApi; its log counts each call as 30
        // more seconds watched, which matches the 30000 passed here.
        watchTimer = CountdownTimer("看剧时长", 30000, -1) {
            if (ParamStore.getInstance().isLogin()) {
                EasyHttp.post(this@DramaPlayActivity)
                    .api(WatchDurationApi().apply {
                        setData()
                    }).request(object : HttpCallback<HttpData<WatchDurationApi.Response>>(this) {
                        override fun onSucceed(result: HttpData<WatchDurationApi.Response>?) {
                            LogUtils.d("看剧时长增加30秒")
                        }
                    })
            }
        }
    }

    // 加载横幅广告，并创建自动隐藏自定义视图的倒计时
    override fun initData() {
        bannerAdView?.loadAd(this@DramaPlayActivity, "YOUR_BANNER_SLOT_ID")
        // Runs 3000 ms with 1000 ms ticks; only onFinish acts, hiding currentView. showControls
        // cancels and restarts it.
        hideTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                currentView?.visibility = View.INVISIBLE
            }
        }
        // Keeps the screen on while this player is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        // djxWidget exists only after loadDramaIndex has completed, so this guard avoids touching
        // an uninitialized lateinit if the activity closes first.
        if (::djxWidget.isInitialized) djxWidget.destroy()
        viewCache.clear()
        hideTimer?.cancel()
        watchTimer?.cancel()
        watchRewardView?.release()
    }

    companion object {
        const val EXTRA_DRAMA_ID = "DRAMA_ID"

        /** 启动短剧详情页 */
        fun start(context: Context, dramaId: Long) {
            val intent = Intent(context, DramaPlayActivity::class.java)
            intent.putExtra(EXTRA_DRAMA_ID, dramaId)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
