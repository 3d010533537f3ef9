/*
 * A WebView with JavaScript and DOM storage on. Once given a lifecycle owner, it pauses and
 * resumes with that owner and destroys itself when the owner is destroyed. Clients can be set only
 * through the nested base classes.
 */
package com.dream.shortplay.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** A web page view that follows the lifecycle of the screen it is in. */
class BrowserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs), LifecycleEventObserver {

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // An observer added to an owner that is already resumed is brought up to the current
        // state, so onResume runs right away.
        owner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_DESTROY -> {
                // Stops observing first, then stops loading and destroys the WebView; the view
                // can't be used after this.
                source.lifecycle.removeObserver(this)
                stopLoading()
                destroy()
            }
            else -> {}
        }
    }

    fun setBrowserViewClient(client: BrowserViewClient) {
        webViewClient = client
    }

    fun setBrowserChromeClient(client: BrowserChromeClient) {
        webChromeClient = client
    }

    /** Page events: started, finished, and the error of the page itself. */
    open class BrowserViewClient : WebViewClient()

    /** Progress, title and icon of the page shown in [view]. */
    open class BrowserChromeClient(protected val view: BrowserView) : WebChromeClient()
}
