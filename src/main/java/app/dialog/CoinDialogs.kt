/*
 * Builds a coin-award dialog. On construction it fills in the coin amount, the title and the
 * button label. The close icon always dismisses it. Once setRewardListener is called, the button
 * also dismisses it and may then show a rewarded ad whose result goes to that listener. The
 * showRewardAd flag, fixed at construction, chooses both the button label and whether the ad is
 * requested.
 */
package app.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.auth.AdLoader
import app.auth.AdPlacement
import com.dream.base.BaseDialog
import com.dream.shortplay.app.AppActivity
import com.dream.suikan.R

object CoinDialogs {
    class DrawCoinDialog(
        val activity: AppActivity,
        coin: Int,
        val showRewardAd: Boolean,
        title: String?=null
    ) :
        BaseDialog.Builder<DrawCoinDialog>(activity) {



        /**
         * Renames the delegated property's JVM getter so it does not clash with the public
         * getCloseIcon() below; the three lookups that follow use the same rename for the same
         * reason.
         */
        @get:JvmName("closeIconLazy")
        private val closeIcon by lazy { findViewById<ImageView>(R.id.iv_close) }
        @get:JvmName("coinTextLazy")
        private val coinText by lazy { findViewById<TextView>(R.id.tv_coin) }
        @get:JvmName("buttonTextLazy")
        private val buttonText by lazy { findViewById<TextView>(R.id.tv_button) }
        @get:JvmName("titleTextLazy")
        private val titleText by lazy { findViewById<TextView>(R.id.tv_title) }

        /**
         * The lazy view lookups first run here, after setContentView, so they search the inflated
         * dialog layout. A null title falls back to the built-in heading.
         */
        init {
            setContentView(R.layout.dialog_draw_coin)
            getCoinText()?.text = coin.toString()
            getCloseIcon()?.setOnClickListener(::onCloseClick)
            if(showRewardAd){
                getButtonText()?.text = "看视频最高可领6999金币"
            }else{
                getButtonText()?.text = "开心收下"
            }
            if(title==null) {
                getTitleText()?.text = "恭喜你获得"
            }else{
                getTitleText()?.text = title
            }
        }


        fun getCloseIcon(): ImageView? {
            return closeIcon
        }

        fun getButtonText(): TextView? {
            return buttonText
        }

        fun getCoinText(): TextView? {
            return coinText
        }

        fun getTitleText(): TextView? {
            return titleText
        }

        private fun onCloseClick(view: View) {
            dismiss()
        }

        /**
         * Until this is called the action button has no click handler. Returns the builder for
         * chaining.
         */
        fun setRewardListener(listener: (Boolean) -> Unit): DrawCoinDialog {
            getButtonText()?.setOnClickListener{ view ->
                onRewardClick(listener,view)
            }
            return this
        }

        override fun dismiss() {
            super.dismiss()
        }

        /**
         * Dismisses first. When showRewardAd is false, nothing else happens and the listener is
         * never invoked.
         */
        private fun onRewardClick(listener: (Boolean) -> Unit, view: View) {
            dismiss()
            if (showRewardAd) {
                AdLoader.getInstance().show(activity, AdPlacement.PlacementSlot.COMMON, listener)
            }
        }
    }
}
