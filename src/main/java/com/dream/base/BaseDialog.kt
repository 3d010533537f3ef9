/*
 * A self-typed Builder collects a content view, gravity, animation, cancel rules and dismiss
 * listeners. build makes one BaseDialog from these and returns that same dialog afterwards. Click
 * listeners go straight onto views of the content view, and the dismiss listeners all run from the
 * dialog's single dismiss listener. DefaultBuilder fixes the type parameter for plain use.
 */
package com.dream.base

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import com.dream.suikan.R

/** A dialog made by a [Builder]: its content view, gravity, animation, cancel rules and listeners. */
open class BaseDialog(context: Context) : AppCompatDialog(context, R.style.BaseDialogTheme) {

    fun interface OnClickListener<V : View> {
        fun onClick(dialog: BaseDialog?, view: V)
    }

    fun interface OnDismissListener {
        fun onDismiss(dialog: BaseDialog?)
    }

    /** A builder for a dialog that needs no builder of its own. */
    class DefaultBuilder(context: Context) : Builder<DefaultBuilder>(context)

    /**
     * Subclasses declare themselves as B, so each setter's unchecked cast returns the subclass and
     * chains keep its methods.
     */
    @Suppress("UNCHECKED_CAST")
    open class Builder<B : Builder<B>>(val context: Context) : View.OnClickListener {

        private var dialog: BaseDialog? = null
        private var contentView: View? = null
        @StyleRes
        private var animStyle = 0
        private var gravity = Gravity.CENTER
        private var cancelable = true
        private var canceledOnTouchOutside = true
        private val dismissListeners = mutableListOf<OnDismissListener>()

        /**
         * Inflating against a throwaway FrameLayout without attaching keeps the root's layout
         * params from the XML.
         */
        fun setContentView(@LayoutRes id: Int): B =
            setContentView(LayoutInflater.from(context).inflate(id, FrameLayout(context), false))

        fun setContentView(view: View): B {
            contentView = view
            return this as B
        }

        fun setAnimStyle(@StyleRes id: Int): B {
            animStyle = id
            return this as B
        }

        fun setGravity(gravity: Int): B {
            this.gravity = gravity
            return this as B
        }

        open fun setCancelable(cancelable: Boolean): B {
            this.cancelable = cancelable
            return this as B
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): B {
            canceledOnTouchOutside = cancel
            return this as B
        }

        fun <V : View> setOnClickListener(@IdRes id: Int, listener: OnClickListener<V>): B {
            // The view is looked up now, so this must follow setContentView; the dialog is read at
            // tap time, when build has made it.
            findViewById<View>(id)?.setOnClickListener { listener.onClick(dialog, it as V) }
            return this as B
        }

        fun setOnDismissListener(listener: OnDismissListener): B {
            // Listeners accumulate and run in the order added.
            dismissListeners += listener
            return this as B
        }

        /** Taps on these views reach this builder's [onClick]. */
        fun registerKeyEvent(vararg views: View?) {
            views.forEach { it?.setOnClickListener(this) }
        }

        fun <V : View> findViewById(@IdRes id: Int): V? = contentView?.findViewById(id)

        fun getString(@StringRes id: Int): String = context.getString(id)

        fun getDialog(): BaseDialog? = dialog

        fun isShowing(): Boolean = dialog?.isShowing == true

        /** Makes the dialog (once); later calls give the same one. */
        fun build(): BaseDialog {
            // Setters called after build don't reach the dialog already made.
            dialog?.let { return it }
            val made = BaseDialog(context)
            // A builder without a content view fails here.
            made.setContentView(contentView!!)
            made.setCancelable(cancelable)
            // Outside taps cancel only a cancelable dialog: after setCancelable(false),
            // setCanceledOnTouchOutside(true) has no effect.
            made.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside)
            made.window?.let { window ->
                window.setGravity(gravity)
                if (animStyle != 0) window.setWindowAnimations(animStyle)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            made.setOnDismissListener { dismissListeners.forEach { it.onDismiss(made) } }
            dialog = made
            return made
        }

        fun show(): BaseDialog = build().also { it.show() }

        open fun dismiss() {
            // Before build there is no dialog, so nothing happens.
            dialog?.dismiss()
        }

        /**
         * Empty by default; views passed to registerKeyEvent reach an override here.
         */
        override fun onClick(view: View) {
        }
    }
}
