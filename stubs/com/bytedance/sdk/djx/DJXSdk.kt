/*
 * Stand-in for the short-drama SDK (its player and content service can't be had here): the called
 * members only. Dramas come from the catalogue the backend stand-in serves (catalogue.json); the
 * player is a plain view showing the drama and the episode, with buttons for the previous and next
 * episode, pause and favourite, and it raises the listener callbacks the app handles: play, pause,
 * continue, page change, custom views, mid-roll ad pages and the unlock flow of locked episodes.
 * Favourites are kept on the device.
 */
package com.bytedance.sdk.djx

import android.content.Context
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
import com.blankj.utilcode.util.Utils
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.google.gson.JsonParser

object DJXSdk {
    private val factory = Factory()
    private val service = Service()

    /** The catalogue, read once. */
    val dramas: List<DJXDrama> by lazy {
        // Every drama gets the app's one ic_cover drawable as its cover, whereas the SDK gives
        // each drama its own cover image URL.
        val cover = "android.resource://${Utils.getApp().packageName}/drawable/ic_cover"
        DJXSdk::class.java.getResourceAsStream("/catalogue.json")!!.reader().use { reader ->
            JsonParser.parseReader(reader).asJsonArray.map { it.asJsonObject }.map {
                DJXDrama(it["id"].asLong, it["title"].asString, cover, it["description"].asString, it["category"].asString,
                    it["total"].asInt, if (it["isNew"].asBoolean) 1 else 0, (it["heatCount"].asLong / 100).toInt())
            }
        }
    }

    @JvmStatic
    fun factory(): IDJXWidgetFactory = factory

    @JvmStatic
    fun service(): IDJXService = service

    private class Factory : IDJXWidgetFactory {
        override fun createDramaDetail(params: DJXWidgetDramaDetailParams): IDJXWidget =
            PlayerWidget(listOfNotNull(dramas.firstOrNull { it.id == params.id }), params.index, params.config, params.config.dramaListener)

        override fun createDraw(params: DJXWidgetDrawParams): IDJXWidget =
            PlayerWidget(dramas, 1, params.detailConfig, params.drawListener, feed = true)
    }

    private class Service : IDJXService {
        private val prefs get() = Utils.getApp().getSharedPreferences("djx_favor", Context.MODE_PRIVATE)

        /**
         * The answer comes at once, before requestDrama returns, whereas the SDK answers after a
         * network request. Ids not in the catalogue are dropped, and error 404 comes only when
         * none is found.
         */
        override fun requestDrama(ids: List<Long>, callback: IDJXService.IDJXCallback<List<DJXDrama>>) {
            val found = ids.mapNotNull { id -> dramas.firstOrNull { it.id == id } }
            if (found.isEmpty()) callback.onError(DJXError(404, "drama not found")) else callback.onSuccess(ArrayList(found), DJXOthers(false))
        }

        /**
         * Like requestDrama, this calls back before it returns. Favourites are paged from 1, so
         * page 2 of size 10 holds the 11th to 20th, and hasMore says whether a 21st exists.
         */
        override fun getFavorList(page: Int, size: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) {
            val favored = favorites().mapNotNull { id -> dramas.firstOrNull { it.id == id } }
            val from = (page - 1) * size
            callback.onSuccess(ArrayList(favored.drop(from).take(size)), DJXOthers(favored.size > from + size))
        }

        fun favorites(): List<Long> = prefs.getString("ids", "")!!.split(",").mapNotNull { it.toLongOrNull() }

        fun setFavorite(id: Long, on: Boolean) {
            val ids = favorites().filter { it != id } + if (on) listOf(id) else emptyList()
            prefs.edit().putString("ids", ids.joinToString(",")).apply()
        }
    }

    internal fun isFavorite(id: Long) = service.favorites().contains(id)

    internal fun setFavorite(id: Long, on: Boolean) = service.setFavorite(id, on)
}

interface IDJXWidgetFactory {
    fun createDramaDetail(params: DJXWidgetDramaDetailParams): IDJXWidget

    fun createDraw(params: DJXWidgetDrawParams): IDJXWidget
}

interface IDJXService {
    interface IDJXCallback<T> {
        fun onSuccess(data: T?, others: DJXOthers?)

        fun onError(error: DJXError)
    }

    fun requestDrama(ids: List<Long>, callback: IDJXCallback<List<DJXDrama>>)

    fun getFavorList(page: Int, size: Int, callback: IDJXCallback<List<DJXDrama>>)
}

/** A view the app puts into the player (the mid-roll ad page). */
interface IDJXCustomView {
    fun getView(): View
}

/** A player placed into the app's screen as a fragment. */
interface IDJXWidget {
    fun getFragment(): Fragment

    fun destroy()

    /** The episode playing; setting it plays that episode. */
    var currentDramaIndex: Int
}

/**
 * The plain player: the detail of one drama (episodes) or a feed of dramas (one page each).
 * Episodes past the config's free ones play only once unlocked.
 */
class PlayerWidget internal constructor(
    private val dramas: List<DJXDrama>,
    startIndex: Int,
    private val config: DJXDramaDetailConfig?,
    private val listener: IDJXDramaListener?,
    private val feed: Boolean = false,
) : IDJXWidget {

    private val fragment = PlayerFragment().also { it.widget = this }
    private var dramaPos = 0
    private var episode = startIndex
    private var onAdPage = false
    private var paused = false
    private var started = false
    private val unlocked = mutableSetOf<Int>()
    private val customViews = mutableMapOf<String, View>()

    val drama: DJXDrama? get() = dramas.getOrNull(dramaPos)

    override fun getFragment(): Fragment = fragment

    /**
     * Here destroy only drops the cached custom views and leaves the fragment usable, whereas the
     * SDK's destroy releases its player.
     */
    override fun destroy() {
        customViews.clear()
    }

    override var currentDramaIndex: Int
        get() = episode
        set(value) = play(value)

    fun isPaused() = paused

    fun isShowingAd() = onAdPage

    /** The next episode (or drama, in a feed); a mid-roll ad page comes first where the app placed one. */
    fun next() {
        val d = drama ?: return
        if (feed) return if (dramaPos + 1 < dramas.size) { dramaPos++; show() } else Unit
        if (!onAdPage && config?.adCustomProvider?.getDetailDrawAdPositions()?.contains(episode) == true) {
            onAdPage = true
            return show()
        }
        if (episode < d.total) play(episode + 1) else { onAdPage = false; show() }
    }

    fun previous() {
        if (feed) return if (dramaPos > 0) { dramaPos--; show() } else Unit
        if (episode > 1) play(episode - 1)
    }

    fun pause() {
        if (paused || !started) return
        paused = true
        listener?.onDJXVideoPause(configs())
        fragment.render()
    }

    fun resume() {
        if (!paused) return
        paused = false
        listener?.onDJXVideoContinue(configs())
        fragment.render()
    }

    fun toggleFavorite() {
        val d = drama ?: return
        DJXSdk.setFavorite(d.id, !DJXSdk.isFavorite(d.id))
        fragment.render()
    }

    /** Plays [index] of the drama; a locked one goes through the unlock flow first. */
    fun play(index: Int) {
        val d = drama ?: return
        val target = index.coerceIn(1, d.total)
        if (!feed && isLocked(target)) return unlock(d, target)
        episode = target
        onAdPage = false
        show()
    }

    private fun isLocked(index: Int) = config != null && index > config.freeSet && index !in unlocked

    private fun unlock(d: DJXDrama, index: Int) {
        val unlockListener = config?.unlockListener ?: return
        pause()
        unlockListener.unlockFlowStart(d, { info ->
            if (info.cancelUnlock) return@unlockFlowStart unlockListener.unlockFlowEnd(d, IDJXDramaUnlockListener.UnlockErrorStatus.USER_CANCEL, configs())
            val grant = {
                (index until index + info.lockSet).forEach { unlocked += it }
                unlockListener.unlockFlowEnd(d, null, configs())
                play(index)
            }
            if (config.mode == DJXDramaUnlockAdMode.MODE_SPECIFIC) {
                unlockListener.showCustomAd(d) { verified ->
                    if (verified) grant() else unlockListener.unlockFlowEnd(d, IDJXDramaUnlockListener.UnlockErrorStatus.DEV_RETURN_VERIFY_FAILED, configs())
                }
            } else {
                grant()
            }
        }, configs())
    }

    internal fun configs(): Map<String, Any> {
        val d = drama ?: return emptyMap()
        val map = mutableMapOf<String, Any>("index" to episode, "total" to d.total, "title" to d.title, "cover_image" to d.coverImage)
        if (!onAdPage) map["drama_id"] = d.id
        return map
    }

    internal fun show() {
        if (!started) {
            started = true
            listener?.onDJXRequestStart(configs())
        }
        paused = false
        fragment.render()
        listener?.onDJXPageChange(if (feed) dramaPos else episode - 1, configs())
        if (!onAdPage) listener?.onDJXVideoPlay(configs())
    }

    internal fun pageView(parent: ViewGroup): View? {
        val d = drama ?: return null
        if (onAdPage) return config?.adCustomProvider?.getDetailAdDrawView()?.getView()
        val key = "${d.id}:$episode"
        return customViews[key] ?: listener?.createCustomView(parent, configs())?.also { customViews[key] = it }
    }

    class PlayerFragment : Fragment() {
        internal lateinit var widget: PlayerWidget
        private var page: FrameLayout? = null
        private var label: TextView? = null
        private var pauseButton: Button? = null
        private var favorButton: Button? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val context = inflater.context
            val root = FrameLayout(context).apply { setBackgroundColor(Color.BLACK) }
            label = TextView(context).apply { setTextColor(Color.WHITE); textSize = 20f; gravity = Gravity.CENTER }
            root.addView(label, FrameLayout.LayoutParams(-1, -1))
            page = FrameLayout(context)
            root.addView(page, FrameLayout.LayoutParams(-1, -1))
            val bar = LinearLayout(context).apply { gravity = Gravity.CENTER }
            fun button(text: String, action: () -> Unit) = Button(context).also { it.text = text; it.setOnClickListener { action() }; bar.addView(it) }
            button("上一集") { widget.previous() }
            pauseButton = button("暂停") { if (widget.paused) widget.resume() else widget.pause() }
            button("下一集") { widget.next() }
            // This stub shows the button even when the config's hideFavor is set; the SDK's player
            // hides it then.
            favorButton = button("收藏") { widget.toggleFavorite() }
            root.addView(bar, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
            return root
        }

        override fun onResume() {
            super.onResume()
            if (!widget.started) widget.show() else render()
        }

        @Deprecated("Deprecated in Java")
        override fun setUserVisibleHint(isVisibleToUser: Boolean) {
            super.setUserVisibleHint(isVisibleToUser)
            if (!this::widget.isInitialized) return
            if (isVisibleToUser) widget.resume() else widget.pause()
        }

        internal fun render() {
            val page = page ?: return
            val d = widget.drama
            label?.text = when {
                d == null -> "暂无内容"
                widget.onAdPage -> "广告"
                else -> "《${d.title}》\n第${widget.episode}集 / 共${d.total}集" + if (widget.paused) "\n已暂停" else ""
            }
            pauseButton?.text = if (widget.paused) "继续" else "暂停"
            favorButton?.text = if (d != null && DJXSdk.isFavorite(d.id)) "已收藏" else "收藏"
            page.removeAllViews()
            widget.pageView(page)?.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                page.addView(view, FrameLayout.LayoutParams(-1, -1))
            }
        }
    }
}
