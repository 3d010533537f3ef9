/*
 * Stand-in for the short-video content SDK (its feed can't be had here): the called members only.
 * The feed is a plain view, one video a page (titled after the catalogue's dramas), with buttons
 * for the next video and pause, raising the listener's page change, pause and continue callbacks.
 */
package com.bytedance.sdk.dp

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.DJXSdk

object DPSdk {
    private val factory = object : IDPWidgetFactory {
        override fun createDraw(params: DPWidgetDrawParams): IDPWidget = FeedWidget(params.drawListener)
    }

    @JvmStatic
    fun factory(): IDPWidgetFactory = factory
}

interface IDPWidgetFactory {
    fun createDraw(params: DPWidgetDrawParams): IDPWidget?
}

interface IDPWidget {
    val fragment: Fragment

    fun destroy()
}

/** The feed's playback: page change, pause and continue. */
abstract class IDPDrawListener {
    open fun onDPPageChange(position: Int, map: MutableMap<String, Any>?) {}

    open fun onDPVideoPause(map: MutableMap<String, Any>?) {}

    open fun onDPVideoContinue(map: MutableMap<String, Any>?) {}
}

class DPWidgetDrawParams private constructor() {
    var drawListener: IDPDrawListener? = null

    /**
     * These setters ignore their arguments and return the params unchanged, whereas the SDK
     * applies them to the feed. Only listener is kept.
     */
    fun adOffset(offset: Int) = this

    fun drawContentType(type: Int) = this

    fun drawChannelType(type: Int) = this

    fun hideChannelName(hide: Boolean) = this

    fun hideClose(hide: Boolean, listener: View.OnClickListener?) = this

    fun listener(listener: IDPDrawListener) = apply { drawListener = listener }

    companion object {
        @JvmStatic
        fun obtain() = DPWidgetDrawParams()
    }
}

/** The plain feed. */
class FeedWidget internal constructor(private val listener: IDPDrawListener?) : IDPWidget {
    private val feed = FeedFragment().also { it.widget = this }
    var position = -1
        private set
    var paused = false
        private set

    override val fragment: Fragment get() = feed

    /**
     * Nothing is released here, unlike the SDK's destroy, which frees its player.
     */
    override fun destroy() {}

    fun next() {
        position++
        paused = false
        listener?.onDPPageChange(position, mutableMapOf("index" to position))
        feed.render()
    }

    fun pause() {
        if (paused || position < 0) return
        paused = true
        listener?.onDPVideoPause(mutableMapOf("index" to position))
        feed.render()
    }

    fun resume() {
        if (!paused) return
        paused = false
        listener?.onDPVideoContinue(mutableMapOf("index" to position))
        feed.render()
    }

    class FeedFragment : Fragment() {
        internal lateinit var widget: FeedWidget
        private var label: TextView? = null
        private var pauseButton: Button? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val context = inflater.context
            val root = FrameLayout(context).apply { setBackgroundColor(Color.DKGRAY) }
            label = TextView(context).apply { setTextColor(Color.WHITE); textSize = 20f; gravity = Gravity.CENTER }
            root.addView(label, FrameLayout.LayoutParams(-1, -1))
            val bar = LinearLayout(context).apply { gravity = Gravity.CENTER }
            pauseButton = Button(context).apply { text = "暂停"; setOnClickListener { if (widget.paused) widget.resume() else widget.pause() } }
            bar.addView(pauseButton)
            bar.addView(Button(context).apply { text = "下一个"; setOnClickListener { widget.next() } })
            root.addView(bar, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM or Gravity.END).apply { bottomMargin = 200 })
            return root
        }

        override fun onResume() {
            super.onResume()
            if (widget.position < 0) widget.next() else render()
        }

        @Deprecated("Deprecated in Java")
        override fun setUserVisibleHint(isVisibleToUser: Boolean) {
            super.setUserVisibleHint(isVisibleToUser)
            if (!this::widget.isInitialized) return
            if (isVisibleToUser) widget.resume() else widget.pause()
        }

        internal fun render() {
            val titles = DJXSdk.dramas.map { it.title }
            // Each page is text, not a video. At position 5 with three catalogue titles it reads
            // 视频 6 and the third title, since 5 % 3 is 2.
            label?.text = "视频 ${widget.position + 1}\n${titles[widget.position % titles.size]} 精彩片段" + if (widget.paused) "\n已暂停" else ""
            pauseButton?.text = if (widget.paused) "继续" else "暂停"
        }
    }
}
