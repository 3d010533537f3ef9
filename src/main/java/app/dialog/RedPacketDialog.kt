package app.dialog

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import app.auth.AdLoader
import app.auth.AdPlacement
import com.dream.base.BaseDialog
import com.dream.shortplay.app.AppActivity
import com.dream.suikan.R

/**
 * Holder for the red packet dialog builder; all behaviour lives in Builder.
 */
class RedPacketDialog {
    class Builder(val activity: AppActivity) : BaseDialog.Builder<Builder>(activity) {
        @get:JvmName("openButtonLazy")
        private val openButton: ImageView? by lazy {
            findViewById(R.id.iv_open)
        }

        @get:JvmName("closeButtonLazy")
        private val closeButton: ImageView? by lazy {
            findViewById(R.id.iv_close)
        }

        // Endless pulse that scales the open button up and back down
        val pulseAnimator: ValueAnimator? = ValueAnimator.ofFloat(1f, 1.2f, 1f)

        /**
         * The pulse runs while the open button is on screen: it starts when the dialog shows and
         * stops when the dialog goes, however it is closed.
         */
        init {
            setContentView(R.layout.dialog_red_packet)

            // Scale goes 1 to 1.2 and back to 1 every 1800 ms. It repeats forever, so leaving the
            // screen must cancel it.
            pulseAnimator?.apply {
                duration = 1800L
                repeatCount = ValueAnimator.INFINITE
                interpolator = DecelerateInterpolator(1.5f)
                addUpdateListener { applyAnimatedScale(this@Builder, it) }
            }
            openButton?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) { pulseAnimator?.start() }
                override fun onViewDetachedFromWindow(v: View) { pulseAnimator?.cancel() }
            })
        }

        fun getCloseButton(): ImageView? = closeButton

        fun getOpenButton(): ImageView? = openButton

        fun setOnCloseListener(listener: () -> Unit): Builder {
            getCloseButton()?.setOnClickListener {
                dismissAndRun(listener)
            }
            return this
        }

        fun setOnOpenListener(listener: (Boolean) -> Unit): Builder {
            getOpenButton()?.setOnClickListener {
                dismissAndOpen(listener)
            }
            return this
        }

        private fun dismissAndRun(listener: () -> Unit) {
            dismiss()
            listener()
        }

        /**
         * The dialog closes before the ad is shown. The listener gets the Boolean passed back by
         * AdLoader, not a value set here.
         */
        private fun dismissAndOpen(listener: (Boolean) -> Unit) {
            dismiss()
            AdLoader.getInstance().show(activity, AdPlacement.PlacementSlot.RED_PACKET, listener)
        }

        /**
         * Cancelling here stops the endless pulse from updating the button after dismissal.
         */
        override fun dismiss() {
            super.dismiss()
            pulseAnimator?.cancel()
        }

        /**
         * The same value on both axes keeps the button's proportions while it pulses.
         */
        private fun applyAnimatedScale(builder: Builder, animator: ValueAnimator) {
            val scale = animator.animatedValue as Float
            builder.getOpenButton()?.scaleX = scale
            builder.getOpenButton()?.scaleY = scale
        }
    }
}
