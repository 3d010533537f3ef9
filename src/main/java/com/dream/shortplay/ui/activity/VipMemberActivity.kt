/*
 * Shows the signed-in user's avatar, name and membership expiry, lists six fixed membership plans
 * in a three-column grid, and sells the selected plan through Alipay. The pay button stays
 * disabled until the agreement box is ticked. Tapping it asks the server for an order string in
 * requestOrder, hands that string to PayTask on a new thread, and passes the returned map to
 * handlePayResult. On status 9000 the trade number is sent back to the server with the same plan
 * index. A confirmed answer reports the purchase and closes the screen a second later.
 * vipMemberAdapter is shared by all these steps.
 */
package com.dream.shortplay.ui.activity

import com.blankj.utilcode.util.LogUtils

import callback.HttpCallback

import network.EasyHttp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.auth.ParamStore
import auth.PayReporter
import com.alipay.sdk.app.PayTask
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.GenerateOrderApi
import com.dream.shortplay.http.api.OrderPaySuccessApi
import com.dream.shortplay.http.request.HttpData
import com.dream.shortplay.other.GridSpaceDecoration
import com.dream.shortplay.ui.adapter.VipMemberAdapter
import com.dream.shortplay.widget.RoundImageView
import com.dream.suikan.R
import com.google.gson.JsonParser
import com.hjq.bar.TitleBar
import image.ImageLoader
import toast.ToastHelper

class VipMemberActivity : AppActivity() {
//    定义需要的变量
    private val titleBar : TitleBar? by lazy { findViewById(R.id.title_bar) }
    private val avatar : RoundImageView? by lazy { findViewById(R.id.riv_avatar) }
    private val username : TextView? by lazy { findViewById(R.id.tv_username) }
    private val vipStatus : TextView? by lazy { findViewById(R.id.tv_vip_status) }
    private val payButton : TextView? by lazy { findViewById(R.id.tv_button) }
    private val userAgreement : TextView? by lazy { findViewById(R.id.tv_user_agreement) }
    private val privacyPolicy : TextView? by lazy { findViewById(R.id.tv_privacy_policy) }
    private val agreementCheckBox : CheckBox? by lazy { findViewById(R.id.checkbox) }
    private val recyclerView : androidx.recyclerview.widget.RecyclerView? by lazy { findViewById(R.id.recycler_view) }
    /**
     * Assigned only inside the recyclerView block of initView; requestOrder, handlePayResult and
     * initData all read the selected plan or the plan data from it.
     */
    private lateinit var vipMemberAdapter : VipMemberAdapter

//    定义启动activity的静态方法
    companion object {
//        start: 静态方法，用于启动 VipMemberActivity
        fun start(context: Context) {
            val intent = Intent(context, VipMemberActivity::class.java)
//           如果此Activity不是从另一个Activity（Context类型的实例）启动的
//           在 Android 应用中，任务（Task）是用户与应用相关的Activity的集合，这些Activity被组织在一个叠加的栈_

            if (context !is Activity)intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_member
    }

    override fun initView() {
//    titleBar,若点击，则跳转到VipRecordActivity
        titleBar?.getRightView()?.setOnClickListener {
            VipRecordActivity.start(this)
        }
        // The user may be null; the safe calls below then pass null to the image loader and the
        // name field, and the status falls to the not-a-member text.
        val user  =ParamStore.getInstance().getUserInfo() //获取当前用户信息
        ImageLoader.with(this)
            .load(user?.avatar)
            .into(avatar!!) //将用户头像显示到avatar控件中
        username?.text = user?.name //将用户名显示到username控件中
//        根据用户的vipStatus显示用户的vip状态
        if (user?.isVipMember == 1){
            // Shows the first ten characters of vipExpireTime followed by "到期"; this branch is
            // reached only when isVipMember is 1, so user is non-null here by smart cast.
            vipStatus?.text = user.vipExpireTime.substring(0, 10) + "到期"
        }else{
            vipStatus?.text = "您尚未开通会员"
        }
        recyclerView?.let {
//            Grid:网格 RecyclerView GridLayoutManager 是一个专门用于展示网格布局数据的 RecyclerView 布局管理器
//            和 LinearLayoutManager 类似，GridLayoutManager 也是 RecyclerView 提供的另一种数据布局管理器实现
//            和 LinearLayoutManager 不同的是，它支持一行显示多条数据，和 GridView 的功能是相同的
//             Spans:跨度 这个参数表示将屏幕宽度分为多少份
            it.layoutManager = object : GridLayoutManager(this, 3) {
//                canScrollVertically:如果竖直方向 RecyclerView 可以滚动，则返回 true，否则返回 false
                override fun canScrollVertically(): Boolean {
//                    通过重写 canScrollVertically 方法，将 RecyclerView 的竖直滚动功能禁用
//                    这个布局用于将内容全部展示出来
                    return false
                }
            }
            // The adapter calls this lambda with an item, and its price becomes the button label;
            // for example, a price of 28.0 gives "¥28.0 立即开通".
            vipMemberAdapter = VipMemberAdapter(this){
                payButton?.text = "¥"+it.price+" 立即开通"
            }
            it.adapter = vipMemberAdapter

            // The dp_8 dimension is a float in pixels and is truncated to whole pixels for the
            // spacing between grid cells.
            it.addItemDecoration(GridSpaceDecoration(resources.getDimension(R.dimen.dp_8).toInt()))
        }
        // Disabled at start; the CheckBox listener below is the only place that enables it again,
        // mirroring the box's checked state.
        payButton?.isEnabled = false
//        支付按钮的点击事件函数
        payButton?.setOnClickListener {
//           在这我们要向支付宝发起支付申请请求
//            那么就需要使用发起请求的方法：requestOrder()
            requestOrder()
        }
//        在这里添加用户协议的CheckBox选择，选择后，才能点击付款按钮
        agreementCheckBox?.setOnCheckedChangeListener { _, isChecked ->
//           到这里了，当他被勾选的时候，支付按钮发亮并可以点击，
//            当他没被勾选的时候，支付按钮灰色不可点击
            payButton?.isEnabled = isChecked

        }
//        当点击了用户协议的TextView
        userAgreement?.setOnClickListener {
            BrowserActivity.start(this, "http://portal.example/app/user_agreement.html")
        }
        privacyPolicy?.setOnClickListener {
            BrowserActivity.start(this, "http://portal.example/app/user_privacy.html")
        }

    }
//    发起支付宝订单请求。
    private fun requestOrder() {
        // The plan index sent to the server is one-based: the adapter's index 0 (first cell)
        // becomes 1 and index 5 becomes 6. Nothing further happens when the reply is null or not
        // successful.
        EasyHttp.post(this)
            .api(GenerateOrderApi()//向服务器请求生成会员订单
                .apply {
//                    这里是会员等级，1代表第一排的第一个选项，
                    setIndex(vipMemberAdapter.getSelectedIndex()+1)
                })
            .request(object : HttpCallback<HttpData<GenerateOrderApi.Response>>(this) {
                override fun onSucceed(result: HttpData<GenerateOrderApi.Response>?) {

                    if (result != null) {
                        if (result.isSuccess()){

                            val bodyData = result.getData()
                            val payInfo = bodyData?.orderStr

                            // 在子线程中调起支付宝支付
                            Thread {
                                // payV2 blocks until the Alipay flow ends, which is why it runs on
                                // this new Thread instead of the main thread.
                                val alipay = PayTask(this@VipMemberActivity)
                                val result = alipay.payV2(payInfo,true)
                                LogUtils.d("支付宝支付结果：" + result)
                                // The map returned by payV2 carries the resultStatus and result
                                // keys that handlePayResult reads.
                                handlePayResult(result)
                            }.start()
                        }
                    }
                }
            })
    }
    /**
     * Any status other than 9000 is treated as a cancellation and only shows a toast. On success,
     * result holds a JSON string whose alipay_trade_app_pay_response object carries out_trade_no.
     * That number and the one-based plan index go to OrderPaySuccessApi so the server can confirm
     * the order.
     */
    fun handlePayResult(result: Map<String, String>) {

        if (TextUtils.equals(result["resultStatus"], "9000") ){
//            resultStatus 为 9000 时表示支付成功
            // 解析支付结果
            val jsonResult = JsonParser.parseString(result["result"]).asJsonObject

            // 提取所需参数
            val alipayTradeApp = jsonResult.getAsJsonObject("alipay_trade_app_pay_response")
            val outTradeNo = alipayTradeApp.get("out_trade_no").asString // 交易号

//            支付成功则去告诉服务器支付成功了
            EasyHttp.post(this)
                .api(OrderPaySuccessApi()
                    .apply {
                        this.setOutTradeNo(outTradeNo)
                        // Same one-based index rule as in requestOrder, read again from the
                        // adapter's current selection.
                        setIndex(vipMemberAdapter.getSelectedIndex()+1)
                        }
                )
                .request(object : HttpCallback<HttpData<OrderPaySuccessApi.Response>>(this) {

//                成功时通知用户开通成功，
//                失败时提示失败原因
                override fun onSucceed(result: HttpData<OrderPaySuccessApi.Response>?) {
                    if (result != null && result.isSuccess()) {
                        ToastHelper.show("支付成功")
                        // The zero-based selected index picks the bought plan out of the adapter
                        // data for the report.
                        val bean=vipMemberAdapter.getData()[vipMemberAdapter.getSelectedIndex()]
                        // amount is the price in hundredths, truncated to Int; for example, a
                        // price of 258.0 reports 25800.
                        PayReporter.getInstance().report(
                            goodsLabel =  "视频会员",
                            goodsValue = bean.name,
                            orderID = outTradeNo,
                            pay = "alipay",
                            amount = (bean.price*100).toInt()
                        )
                        // The one-second delay keeps the screen up while the success toast
                        // appears, then closes it.
                        postDelayed({ finish() }, 1000)
                    }else{
                        ToastHelper.show(result?.message)
                    }
                }
            })
        } else {
            ToastHelper.show("已取消支付")
        }

    }
    override fun initData() {
        // Six fixed plans; their order in this list defines the one-based index sent to the
        // server, so reordering them changes which plan an order refers to.
        val vipData = listOf(VipMemberAdapter.VipMemberItem(1,"体验",2.8,28.0,"体验卡会员3天"),
            VipMemberAdapter.VipMemberItem(2,"特惠",9.8,68.0,"周卡会员"),
            VipMemberAdapter.VipMemberItem(3,"秒杀",28.0,198.0,"月卡会员"),
            VipMemberAdapter.VipMemberItem(4,"",78.0,588.0,"季卡会员"),
            VipMemberAdapter.VipMemberItem(5,"限时折扣",258.0,1888.0,"年卡会员"),
            VipMemberAdapter.VipMemberItem(6,"限时秒杀",498.0,2888.0,"五年会员"))
        vipMemberAdapter.setData(vipData as MutableList<VipMemberAdapter.VipMemberItem>)

    }
}
