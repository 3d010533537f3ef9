/*
 * The Mine tab of the main screen. On every resume it fills the user header from the stored user,
 * then has the store fetch the user again and redraws when the answer comes. Taps open the account
 * screens: a few open directly, and the rest go through the store's login check together with the
 * screen to open.
 */
package com.dream.shortplay.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.auth.ParamStore
import com.dream.shortplay.app.TitleBarFragment
import com.dream.shortplay.ui.activity.ContactServiceActivity
import com.dream.shortplay.ui.activity.DramaCollectActivity
import com.dream.shortplay.ui.activity.DramaRecordActivity
import com.dream.shortplay.ui.activity.FeedbackActivity
import com.dream.shortplay.ui.activity.LogoffActivity
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.ui.activity.TeamActivity
import com.dream.shortplay.ui.activity.TeenageGuideActivity
import com.dream.shortplay.ui.activity.VipMemberActivity
import com.dream.shortplay.ui.activity.WechatLoginActivity
import com.dream.suikan.R
import image.ImageLoader

/** The Mine tab: the signed-in user (or the way to sign in) and the account's screens. */
class MineFragment : TitleBarFragment<MainActivity>() {

    companion object {
        fun newInstance(): MineFragment = MineFragment()
    }

    /**
     * Looked up on first use and kept; AppFragment keeps one root view, so these stay the views on
     * screen.
     */
    private val avatarView: ImageView? by lazy { findViewById(R.id.iv_avatar) }
    private val nameView: TextView? by lazy { findViewById(R.id.tv_name) }
    private val uidView: TextView? by lazy { findViewById(R.id.tv_uid) }
    private val vipView: TextView? by lazy { findViewById(R.id.tv_vip_status) }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView() {
        setOnClickListener(R.id.ll_user, R.id.tv_history, R.id.tv_like, R.id.tv_favor, R.id.tv_collect, R.id.tv_vip,
            R.id.tv_team, R.id.tv_feedback, R.id.tv_contact, R.id.tv_teenage, R.id.tv_logoff)
    }

    override fun onResume() {
        super.onResume()
        // Draws the stored state at once so the header isn't blank while the fetch runs.
        showUser()
        // Skipped while detached; the callback redraws from whatever the store then holds.
        getAttachActivity()?.let { ParamStore.getInstance().fetchUserInfo(it) { showUser() } }
    }

    private fun showUser() {
        val user = ParamStore.getInstance().getUserInfo()
        // Being logged out and having no stored user both show the sign-in prompt and hide the VIP
        // line.
        if (!ParamStore.getInstance().isLogin() || user == null) {
            nameView?.text = "点击登录"
            uidView?.text = "登录后同步观看记录和金币"
            vipView?.visibility = View.GONE
            return
        }
        nameView?.text = user.name
        uidView?.text = "UID: ${user.uid}"
        vipView?.visibility = View.VISIBLE
        // isVipMember 1 shows the member text with its expiry; any other value shows the
        // non-member text.
        vipView?.text = if (user.isVipMember == 1) "VIP会员 · ${user.vipExpireTime}到期" else "未开通会员"
        // The avatar is loaded only on the signed-in path.
        avatarView?.let { ImageLoader.with(requireContext()).load(user.avatar).into(it) }
    }

    override fun onClick(view: View) {
        // Taps that arrive while detached are ignored.
        val activity = getAttachActivity() ?: return
        when (view.id) {
            // The header opens sign-in only when logged out; when signed in, it does nothing.
            R.id.ll_user -> if (!ParamStore.getInstance().isLogin()) WechatLoginActivity.start(activity)
            // The collect, contact and teenage screens open without the login check.
            R.id.tv_collect -> DramaCollectActivity.start(activity)
            R.id.tv_contact -> ContactServiceActivity.start(activity)
            R.id.tv_teenage -> TeenageGuideActivity.start(activity)
            else -> ParamStore.getInstance().checkLogin(activity) {
                // One block serves every gated id, so it switches on the id again to pick the
                // screen.
                when (view.id) {
                    // History, like and favor share one record screen, told apart by RecordType.
                    R.id.tv_history -> DramaRecordActivity.start(activity, DramaRecordActivity.RecordType.HISTORY)
                    R.id.tv_like -> DramaRecordActivity.start(activity, DramaRecordActivity.RecordType.LIKE)
                    R.id.tv_favor -> DramaRecordActivity.start(activity, DramaRecordActivity.RecordType.FAVOR)
                    R.id.tv_vip -> VipMemberActivity.start(activity)
                    R.id.tv_team -> TeamActivity.start(activity)
                    R.id.tv_feedback -> FeedbackActivity.start(activity)
                    R.id.tv_logoff -> LogoffActivity.start(activity)
                }
            }
        }
    }
}
