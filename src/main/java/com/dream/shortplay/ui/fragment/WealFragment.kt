/*
 * Shows a rewards tab inside MainActivity with wallet balances, daily task widgets and
 * unlock-reward progress. Each onResume fetches the wallet, the daily info and the unlock count,
 * and pushes the results into the matching views. initView wires every click handler so that its
 * action runs inside ParamStore's checkLogin callback. That action either opens an activity, posts
 * a MainTabEvent on EventBus to switch MainActivity's tab, or calls a reward API. A successful
 * reward call reloads the wallet, daily info and user info, then shows a
 * CoinDialogs.DrawCoinDialog with the amount.
 */
package com.dream.shortplay.ui.fragment

import com.gyf.immersionbar.ImmersionBar

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.auth.AdLoader
import app.auth.AdPlacement
import app.auth.ParamStore
import org.greenrobot.eventbus.EventBus
import callback.HttpCallback
import com.dream.shortplay.app.TitleBarFragment
import com.dream.shortplay.http.api.DrawCoinApi
import com.dream.shortplay.http.api.SignInApi
import com.dream.shortplay.http.api.UnlockCountApi
import com.dream.shortplay.http.api.WatchDramaMinuteApi
import com.dream.shortplay.http.request.HttpData
import com.dream.shortplay.ui.activity.BenefitActivity
import com.dream.shortplay.ui.activity.InviteActivity
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.widget.DrawCoinView
import com.dream.shortplay.widget.SignInView
import com.dream.shortplay.widget.UnlockRewardView
import com.dream.shortplay.widget.WatchAdView
import com.dream.shortplay.widget.WatchVideoView
import com.dream.suikan.R
import com.hjq.bar.TitleBar
import app.dialog.CoinDialogs
import app.payment.AuthEvents
import network.EasyHttp

class WealFragment : TitleBarFragment<MainActivity>() {

    companion object {
        fun newInstance(): WealFragment {
            return WealFragment()
        }
    }

    /**
     * Each view is looked up once, on first access, and cached. The types are nullable, so a
     * missing id gives null and every safe call on that view does nothing.
     */
    private val titleBar: TitleBar? by lazy { findViewById(R.id.title_bar) }
    private val coinText: TextView? by lazy { findViewById(R.id.tv_coin) }
    private val cashText: TextView? by lazy { findViewById(R.id.tv_cash) }
    private val totalCashText: TextView? by lazy { findViewById(R.id.tv_total_cash) }
    private val inviteButton: TextView? by lazy { findViewById(R.id.tv_invite_button) }
    private val benefitContainer: FrameLayout? by lazy { findViewById(R.id.benefit_container) }
    private val signInView: SignInView? by lazy { findViewById(R.id.sign_in) }
    private val watchAdView: WatchAdView? by lazy { findViewById(R.id.watch_ad) }
    private val watchVideoView: WatchVideoView? by lazy { findViewById(R.id.watch_video) }
    private val drawCoinView: DrawCoinView? by lazy { findViewById(R.id.draw_coin_view) }
    private val unlockRewardView: UnlockRewardView? by lazy { findViewById(R.id.unlock_reward_view) }

    /**
     * Returns without action when the fragment is detached from its activity.
     */
    private fun onBenefitClick(view: View) {
        val activity = getAttachActivity() ?: return
        ParamStore.getInstance().checkLogin(activity) {
            BenefitActivity.start(activity)
        }
    }

    /**
     * Despite its name, this switches MainActivity to the Home tab by posting an event for
     * EventBus subscribers. It is wired to the watch-video widget.
     */
    private fun onWalletClick(view: View) {
        val activity = getAttachActivity() ?: return
        ParamStore.getInstance().checkLogin(activity) {
            EventBus.getDefault().post(AuthEvents.MainTabEvent(AuthEvents.Tab.Home))
        }
    }

    private fun onInviteClick(view: View) {
        val activity = getAttachActivity() ?: return
        ParamStore.getInstance().checkLogin(activity) {
            InviteActivity.start(activity)
        }
    }

    /**
     * The callback is empty, so this fragment never reads the fetched user info.
     */
    private fun refreshUserInfo() {
        getAttachActivity()?.let { ParamStore.getInstance().fetchUserInfo(it) {} }
    }

    /**
     * A null daily result leaves all four task widgets showing their previous state. The unlock
     * widget is not fed from here; it is updated by loadUnlockCount.
     */
    private fun loadDailyInfo() {
        val activity = getAttachActivity() ?: return
        ParamStore.getInstance().fetchDaily(activity) { daily ->
            if (daily != null) {
                signInView?.update(daily)
                watchAdView?.update(daily)
                watchVideoView?.update(daily)
                drawCoinView?.update(daily)
            }
        }
    }

    private fun loadUnlockCount() {
        // When logged out, no request is made and the unlock widget keeps whatever it last showed.
        if (!ParamStore.getInstance().isLogin()) {
            return
        }
        // The fragment is passed to EasyHttp and to HttpCallback. A failed result, a null result
        // or a missing unlockCount leaves the view unchanged.
        EasyHttp.get(this).api(UnlockCountApi()).request(object : HttpCallback<HttpData<UnlockCountApi.Response>>(this) {
            override fun onSucceed(result: HttpData<UnlockCountApi.Response>?) {
                if (result == null || !result.isSuccess()) {
                    return
                }
                result.data?.unlockCount?.let { count ->
                    unlockRewardView?.update(count)
                }
            }
        })
    }

    private fun loadWallet() {
        val activity = getAttachActivity() ?: return
        ParamStore.getInstance().fetchWallet(activity) { wallet ->
            // No wallet (a failed fetch) keeps the balances shown before.
            wallet ?: return@fetchWallet
            coinText?.text = wallet.coin.toString()
            cashText?.text = wallet.cash.toString()
            // The label embeds totalCash's string form, so a value of 12.5 shows as "累计收益：12.5元".
            totalCashText?.text = "累计收益：${wallet.totalCash}元"
        }
    }

    override fun initView() {
        // Lets ImmersionBar place the title bar below the status bar. The left icon is then
        // cleared, so the tab shows no back button.
        ImmersionBar.setTitleBar(getAttachActivity(), titleBar)
        titleBar?.setLeftIcon(null)
        benefitContainer?.setOnClickListener { onBenefitClick(it) }
        signInView?.setOnSignInClick {
            val activity = getAttachActivity() ?: return@setOnSignInClick
            ParamStore.getInstance().checkLogin(activity) {
                EasyHttp.post(this).api(SignInApi()).request(object : HttpCallback<HttpData<SignInApi.Response>>(this) {
                    // The three reloads run even when the result or its coin is null. When a coin
                    // value is present, they run a second time before the dialog opens.
                    override fun onSucceed(result: HttpData<SignInApi.Response>?) {
                        loadDailyInfo()
                        loadWallet()
                        refreshUserInfo()
                        val coin = result?.data?.coin ?: return
                        loadWallet()
                        loadDailyInfo()
                        refreshUserInfo()
                        // If the dialog's reward listener reports success, daily info and wallet
                        // are reloaded again.
                        CoinDialogs.DrawCoinDialog(activity, coin, true)
                            .setRewardListener { success ->
                                if (success) {
                                    loadDailyInfo()
                                    loadWallet()
                                }
                            }.build().show()
                    }
                })
            }
        }
        watchAdView?.setOnWatchAdClick {
            val activity = getAttachActivity() ?: return@setOnWatchAdClick
            ParamStore.getInstance().checkLogin(activity) {
                // Shows an ad in the TASK slot. Only a successful result reloads daily info and
                // wallet; user info is not refreshed on this path.
                AdLoader.getInstance().show(activity, AdPlacement.PlacementSlot.TASK) { success ->
                    if (success) {
                        loadDailyInfo()
                        loadWallet()
                    }
                }
            }
        }
        watchVideoView?.setOnClickListener { onWalletClick(it) }
        inviteButton?.setOnClickListener { onInviteClick(it) }
        drawCoinView?.setOnDrawClick { stages ->
            val activity = getAttachActivity() ?: return@setOnDrawClick
            // An empty stages value sends the user to the Drama tab. Any other value is sent to
            // DrawCoinApi as the stages to claim.
            if (stages == "") {
                // 去短剧
                ParamStore.getInstance().checkLogin(activity) {
                    EventBus.getDefault().post(AuthEvents.MainTabEvent(AuthEvents.Tab.Drama))
                }
            } else {
                // 领取
                ParamStore.getInstance().checkLogin(activity) {
                    EasyHttp.post(this).api(
                        DrawCoinApi().apply { this.setStages(stages) }
                    ).request(object : HttpCallback<HttpData<DrawCoinApi.Response>>(this) {
                        override fun onSucceed(result: HttpData<DrawCoinApi.Response>?) {
                            // A missing drawCoin ends the handler, with no reloads and no dialog.
                            val coin = result?.data?.drawCoin ?: return
                            loadWallet()
                            loadDailyInfo()
                            refreshUserInfo()
                            CoinDialogs.DrawCoinDialog(activity, coin, true)
                                .setRewardListener { success ->
                                    if (success) {
                                        loadDailyInfo()
                                        loadWallet()
                                    }
                                }.build().show()
                        }
                    })
                }
            }
        }
        drawCoinView?.setOnWatchDramaClick {
            val activity = getAttachActivity() ?: return@setOnWatchDramaClick
            ParamStore.getInstance().checkLogin(activity) {
                // Fetches fresh daily info instead of using what the widget was last given. A null
                // result does nothing.
                ParamStore.getInstance().fetchDaily(activity) { daily ->
                    if (daily == null) {
                        return@fetchDaily
                    }
                    // For example, a watchDuration of 59 only switches to the Drama tab, while 60
                    // or more calls WatchDramaMinuteApi.
                    if (daily.watchDuration < 60) {
                        EventBus.getDefault().post(AuthEvents.MainTabEvent(AuthEvents.Tab.Drama))
                    } else {
                        EasyHttp.post(this).api(WatchDramaMinuteApi()).request(object : HttpCallback<HttpData<WatchDramaMinuteApi.Response>>(this) {
                            override fun onSucceed(result: HttpData<WatchDramaMinuteApi.Response>?) {
                                val coin = result?.data?.coin ?: return
                                loadWallet()
                                loadDailyInfo()
                                refreshUserInfo()
                                // Unlike the other reward dialogs, this one is built with false
                                // and its listener is empty, so closing it triggers no reloads.
                                CoinDialogs.DrawCoinDialog(activity, coin, false)
                                    .setRewardListener { success ->
                                    }.build().show()
                            }
                        })
                    }
                }
            }
        }

        // 加载解锁提升配置
        val config = ParamStore.getInstance().getParamResponse()
        // A null config or null field gives an empty list. Otherwise each comma-separated entry
        // that parses as an integer is kept, so "3,5,10" becomes [3, 5, 10] and an empty field
        // gives an empty list.
        val countList = config?.unlockDramaCounts?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.toMutableList() ?: mutableListOf()
        // Both lists are parsed separately and may differ in length. For example, "3,5" and
        // "10,20,x" give [3, 5] and [10, 20].
        val rewardList = config?.unlockDramaRewards?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.toMutableList() ?: mutableListOf()
        unlockRewardView?.setData(countList, rewardList)
        // Tapping the unlock widget only switches to the Drama tab and claims nothing.
        unlockRewardView?.setOnUnlockClick {
            val activity = getAttachActivity() ?: return@setOnUnlockClick
            ParamStore.getInstance().checkLogin(activity) {
                EventBus.getDefault().post(AuthEvents.MainTabEvent(AuthEvents.Tab.Drama))
            }
        }
    }

    /**
     * Left empty because all loading happens in onResume, which also runs on first display.
     */
    override fun initData() {
    }

    override fun onResume() {
        // Reloading here refreshes balances and task states whenever the tab comes back into view,
        // such as after BenefitActivity or InviteActivity closes.
        super.onResume()
        loadWallet()
        loadDailyInfo()
        loadUnlockCount()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_weal
    }
}
