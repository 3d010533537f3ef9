/*
 * Base for pages hosted by an AppActivity. It inflates one root view and reuses it whenever the
 * view is created again. initView then initData run only the first time a view is created, and
 * onFirstShow runs on the first resume. A main-thread handler backs post and postDelayed and is
 * emptied in onDestroy.
 */
package com.dream.shortplay.app

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 * A page of a screen: its layout is inflated, then [initView] and [initData] run; [onFirstShow]
 * runs the first time it is shown.
 */
abstract class AppFragment<A : AppActivity> : Fragment(), View.OnClickListener {

    /**
     * Set from onAttach to onDetach and null outside that span.
     */
    private var activity: A? = null
    private var shown = false
    private var initialized = false
    private var rootView: View? = null
    private val handler = Handler(Looper.getMainLooper())

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun initData() {
    }

    open fun onFirstShow() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be an A; the cast is not checked at run time.
        activity = requireActivity() as A
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    /** The page keeps one view for its whole life, so that the views it looked up stay the ones shown. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        rootView?.also { (it.parent as? ViewGroup)?.removeView(it) }
            ?: inflater.inflate(getLayoutId(), container, false).also { rootView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the root view is reused, this runs again each time the view is created anew; the
        // flag keeps initView and initData to once per fragment instance.
        if (initialized) return
        initialized = true
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // The flag limits onFirstShow to the first resume of this instance.
        if (!shown) {
            shown = true
            onFirstShow()
        }
    }

    override fun onDestroy() {
        // Drops every pending post so none of them runs after the page is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun getAttachActivity(): A? = activity

    /**
     * Null before the view exists, after it is destroyed, or when the id is not in the layout.
     */
    fun <V : View> findViewById(@IdRes id: Int): V? = view?.findViewById(id)

    fun setOnClickListener(@IdRes vararg ids: Int) {
        // Ids that aren't found are skipped; clicks arrive in onClick, which subclasses override.
        ids.forEach { findViewById<View>(it)?.setOnClickListener(this) }
    }

    override fun onClick(view: View) {
    }

    fun post(r: Runnable): Boolean = handler.post(r)

    fun postDelayed(r: Runnable, delayMillis: Long): Boolean = handler.postDelayed(r, delayMillis)

    /** A key the host screen hands on; true when this page used it. */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false
}
