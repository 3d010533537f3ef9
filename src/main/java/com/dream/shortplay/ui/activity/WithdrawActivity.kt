/*
 * Runs the wallet withdrawal screen. It shows the withdrawal count, today's watch time, the cash
 * balance, the bound Alipay account and a grid of amount tiers. initData fills the marquee and
 * watch-time line once, and onResume refreshes the cash, the daily duration and the account every
 * time the screen returns. Binding sends Alipay's auth result to the bind API, then queries the
 * account again. The submit button works only while an account is bound (openId) and a tier is
 * selected (selectedItem). A submit clears the selection and runs the onResume refresh again.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.alipay.sdk.app.AuthTask
import com.dream.base.BaseDialog
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.AlipayAccountApi
import com.dream.shortplay.http.api.AlipayBindApi
import com.dream.shortplay.http.api.SubmitWithdrawApi
import com.dream.shortplay.http.api.WithdrawCountApi
import com.dream.shortplay.http.request.HttpData
import com.dream.shortplay.other.GridSpaceDecoration
import com.dream.shortplay.ui.adapter.WithdrawAmountAdapter
import com.dream.shortplay.widget.RoundImageView
import com.dream.suikan.R
import com.hjq.bar.TitleBar
import com.hjq.shape.layout.ShapeLinearLayout
import cpf.marqueeview.MarqueeView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import app.auth.ParamStore
import app.dialog.GuideDialog
import toast.ToastHelper
import image.ImageLoader
import network.EasyHttp
import callback.HttpCallback
import java.util.UUID

class WithdrawActivity : AppActivity() {

    companion object {

        /**
         * A context that is not an Activity has no task to join, so the intent gets
         * FLAG_ACTIVITY_NEW_TASK before it is started.
         */
        fun start(context: Context) {
            val intent = Intent(context, WithdrawActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val marqueeView by lazy {
        findViewById<MarqueeView>(R.id.marquee_view)
    }

    private val cashView by lazy {
        findViewById<TextView>(R.id.tv_cash)
    }

    private val bindView by lazy {
        findViewById<TextView>(R.id.tv_bind)
    }

    private val alipayNameView by lazy {
        findViewById<TextView>(R.id.tv_alipay_name)
    }

    private val avatarView by lazy {
        findViewById<RoundImageView>(R.id.riv_avatar)
    }

    private val alipayLayout by lazy {
        findViewById<ShapeLinearLayout>(R.id.ll_alipay)
    }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val minuteView by lazy {
        findViewById<TextView>(R.id.tv_minute)
    }

    private val subTitleView by lazy {
        findViewById<TextView>(R.id.tv_sub_title)
    }

    private val buttonView by lazy {
        findViewById<TextView>(R.id.tv_button)
    }

    private val titleBar by lazy {
        findViewById<TitleBar>(R.id.title_bar)
    }

    /**
     * Set only from the account query, where non-null means an Alipay account is bound;
     * updateButtonState reads it.
     */
    private var openId : String? = null
    private var amountAdapter : WithdrawAmountAdapter? = null
    /**
     * Set by the adapter's click callback and reset to null after every submit response.
     */
    private var selectedItem : WithdrawAmountAdapter.Item? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    /**
     * Sends two independent requests: the site-wide withdrawal count for the marquee and today's
     * daily info for the watch-time line.
     */
    override fun initData() {
        val getCountApi = WithdrawCountApi()
        EasyHttp.get(this)
            .api(getCountApi)
            .request(object : HttpCallback<HttpData<WithdrawCountApi.Response>>(this) {
                override fun onSucceed(result: HttpData<WithdrawCountApi.Response>?) {
                    if (result?.isSuccess() == true) {
                        val curCount = result.getData()?.count
                        val content = "提现金额100%到账，已成功提现${curCount}人/次                                        "
                        marqueeView?.setText(content)
                        marqueeView?.startScroll()
                    }
                }
            })

        ParamStore.getInstance().fetchDaily(this) {
            // No daily info (a failed fetch) leaves the line as it is.
            val duration = it?.watchDuration ?: return@fetchDaily
            // Any duration under 60 shows the "not watched today" text; otherwise it is divided by
            // 60 and shown as minutes.
            if (duration < 60) {
                minuteView?.text = "今天尚未看剧"
            }
            else {
                val minute = duration/60
                minuteView?.text = "今天看剧${minute}分钟"
            }
        }
    }

    override fun initView() {
        alipayLayout?.setOnClickListener {
            // A fresh random id for every click is appended as the target_id parameter of the auth
            // string.
            val targetId = UUID.randomUUID().toString()
            var authInfo = "apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APP_ID&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=YOUR_ALIPAY_PID&product_id=APP_FAST_LOGIN&scope=auth_user&sign_type=RSA&target_id="
            authInfo += targetId
            authInfo += "&sign=YOUR_ALIPAY_SIGN"

            // AuthTask.authV2 blocks while the Alipay auth runs, so it is called on a new worker
            // thread, and handleAuthResult also runs on that thread.
            val task = Runnable {
                val authTask = AuthTask(this)
                // 调用授权接口，获取授权结果
                val result = authTask.authV2(authInfo, true)
                handleAuthResult(result)
            }

            val thread = Thread(task)
            thread.start()
        }

        recyclerView?.apply {
            // A three-column grid with vertical scrolling turned off, so all tiers are laid out at
            // once inside the page.
            layoutManager = object : GridLayoutManager(this@WithdrawActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

            // Every tier tap stores the chosen item and recomputes whether the submit button is
            // enabled.
            amountAdapter = WithdrawAmountAdapter(this@WithdrawActivity) {
                selectedItem = it
                updateButtonState()
            }
            adapter = amountAdapter

            addItemDecoration(GridSpaceDecoration(this@WithdrawActivity.resources.getDimension(R.dimen.dp_10).toInt()))
        }

        buttonView?.setOnClickListener {
            submitWithdraw()
        }

        titleBar?.getRightView()?.setOnClickListener {
            // A non-cancelable guide dialog that closes only through its agree button; it is kept
            // in the dialog field so the listener can dismiss it.
            dialog = GuideDialog.Builder(this)
                .setCancelable(false)
                .setAgreeClickListener {
                    dialog?.dismiss()
                }
                .build()
            dialog?.show()
        }

        // Read from the already loaded params without a request, so the subtitle shows whatever
        // limit was cached when the view was built.
        val limit = ParamStore.getInstance().getParamResponse()?.withdrawCountLimit
        subTitleView?.text = "每日最多可提现${limit}次"
    }

    /**
     * Only resultStatus "9000" is parsed; any other status shows the auth-failed toast. The result
     * text is read as "&"-separated key=value pairs.
     */
    fun handleAuthResult(result : Map<String, String>) {
        val resultStatus = result["resultStatus"]
        LogUtils.d("支付宝授权结果：${resultStatus}")
        if ("9000" == resultStatus) {
            val resultText = result["result"]!!
            val components = resultText.split("&")
            for (component in components) {
                val subComponents = component.split("=")
                // Pairs that do not split into exactly two parts are skipped, for example "a=b=c"
                // or a bare key.
                if (subComponents.size != 2) {
                    continue
                }
                // Each auth_code pair posts one bind request; only a successful bind triggers a
                // new account query, which refreshes the UI.
                if (subComponents[0] == "auth_code") {
                    var code = subComponents[1]
                    val request = EasyHttp.post(this)
                    val api= AlipayBindApi()
                    api.setAuthCode(code)
                    request.api(api)
                        .request(object : HttpCallback<HttpData<AlipayBindApi.Response>>(this) {
                            override fun onSucceed(result: HttpData<AlipayBindApi.Response>?) {
                                if (result?.isSuccess() == true) {
                                    queryAlipayAccount()
                                }
                            }
                        })
                }
            }
        }
        else {
            ToastHelper.show("支付宝授权失败")
        }
    }

    /**
     * Called from onResume and after a successful bind. It sets openId, switches the account row
     * between bound and unbound, recomputes the button and rebuilds the tier list.
     */
    fun queryAlipayAccount() {
        EasyHttp.get(this)
            .api(AlipayAccountApi())
            .request(object : HttpCallback<HttpData<AlipayAccountApi.Response>>(this) {
                override fun onSucceed(result: HttpData<AlipayAccountApi.Response>?) {
                    if (result?.isSuccess() == true) {
                        val data = result.getData()
                        openId = data?.openId
                        if (openId != null) {
                            bindView?.text = "重新绑定"
                            alipayNameView?.text = data?.nickName
                            avatarView?.let {
                                ImageLoader.with(this@WithdrawActivity).load(data?.avatar).into(it)
                                it.visibility = View.VISIBLE
                            }
                        }
                        else {
                            bindView?.text = "去绑定"
                            alipayNameView?.text = "请绑定已实名的支付宝账户"
                            avatarView?.visibility = View.GONE
                        }
                        updateButtonState()

                        // Five fixed tiers (ids 1 to 5), each with an optional tag, an amount and
                        // the task text shown for it.
                        val list : List<WithdrawAmountAdapter.Item> = listOf(
                            WithdrawAmountAdapter.Item(1, "新人专享", 0.3, "看剧5分钟"),
                            WithdrawAmountAdapter.Item(2, "限时", 2.0, "连续签到7天"),
                            WithdrawAmountAdapter.Item(3, null, 10.0, "看剧60分钟"),
                            WithdrawAmountAdapter.Item(4, null, 20.0, "看剧90分钟"),
                            WithdrawAmountAdapter.Item(5, null, 50.0, "看剧120分钟")
                        )
                        var viewList = list
                        // 已绑定的非新用户不显示新人专享档位
                        if (openId != null && data?.isNewUser != 1) {
                            viewList = list.subList(1, 5)
                        }
                        amountAdapter?.setData(viewList as MutableList<WithdrawAmountAdapter.Item>)

                        // The sign-in day count goes to the adapter along with the cash and
                        // duration set in onResume.
                        amountAdapter?.setDay(data?.signInDay!!)
                    }
                }
            })
    }

    /**
     * Posts the selected tier's amount; the button that calls this is enabled only when an item is
     * selected and an account is bound.
     */
    fun submitWithdraw() {
        val request = EasyHttp.post(this)
        val api= SubmitWithdrawApi()
        api.setAmount(selectedItem?.amount)
        request.api(api)
            .request(object : HttpCallback<HttpData<SubmitWithdrawApi.Response>>(this) {
                override fun onSucceed(result: HttpData<SubmitWithdrawApi.Response>?) {
                    // Both outcomes show the server's message, so a failed submit is reported in
                    // the same way as a successful one.
                    if (result?.isSuccess() == true) {
                        ToastHelper.show(result.getMessage())
                    }
                    else {
                        ToastHelper.show(result?.getMessage())
                    }
                    // Clears the selection in the field and in the adapter (-1 selects nothing),
                    // then repeats the onResume refresh so the balance and tiers reflect the
                    // submit.
                    selectedItem = null
                    amountAdapter?.updateSelection(-1)
                    onResume()
                }
            })
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the screen. The wallet cash fills the balance text and goes to
        // the adapter; today's watch duration goes to the adapter too.
        ParamStore.getInstance().fetchWallet(this) {
            cashView?.text = it?.cash.toString()
            it?.cash?.let { cash ->
                amountAdapter?.setCash(cash)
            }
        }

        ParamStore.getInstance().fetchDaily(this) {
            it?.watchDuration?.let { duration ->
                amountAdapter?.setDuration(duration)
            }
        }

        queryAlipayAccount()
    }

    /**
     * Both a bound account and a selected tier are needed; losing either one disables the button
     * again.
     */
    fun updateButtonState() {
        val enabled = openId != null && selectedItem != null
        buttonView?.isEnabled = enabled
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the marquee scroll that initData started after the count loaded.
        marqueeView?.stopScroll()
    }

    /**
     * Holds the guide dialog created from the title bar so its own agree listener can dismiss it.
     */
    private var dialog: BaseDialog? = null
}
