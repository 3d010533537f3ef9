/*
 * Shows one short drama's details and hands the episode the user picks back to the caller. Callers
 * launch it through start, passing the drama id, cover URL, current episode and unlock limit as
 * extras, and the result callback receives a 1-based episode number. initView sets up the
 * recommendation grid and tints the background from the cover's dominant color. initData asks the
 * DJX SDK for the drama, then fills the header and an episode grid split into tabs of 30, and it
 * also fetches recommendations over HTTP. Tapping an episode within the unlock limit sets the
 * result and finishes, and the change button reloads the recommendations.
 */
package com.dream.shortplay.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aop.ClickTracked
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.dream.base.BaseActivity
import com.dream.base.BaseAdapter
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.GetDramaListApi
import com.dream.shortplay.http.api.GetDramaRecommendApi
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.other.GridSpaceDecoration
import com.dream.shortplay.ui.adapter.DramaDetailSelectionAdapter
import com.dream.shortplay.ui.adapter.DramaRecommendAdapter
import com.dream.shortplay.widget.RoundImageView
import com.dream.suikan.R
import com.google.android.material.tabs.TabLayout
import image.ImageLoader
import kotlin.math.min
import network.EasyHttp
import callback.HttpCallback

class DramaDetailActivity : AppActivity(), View.OnClickListener, BaseAdapter.OnItemClickListener {

    companion object {

        /**
         * These keys serve both the launching intent and the result intent, and INDEX_KEY carries
         * the starting episode in and the chosen episode back out.
         */
        const val ID_KEY = "DRAMA_ID"
        const val COVER_KEY = "COVER_IMAGE"
        const val INDEX_KEY = "DRAMA_INDEX"
        const val UNLOCK_INDEX_KEY = "DRAMA_UNLOCK_INDEX"

        /**
         * Starts the screen for a result. onComplete runs only when the screen finishes with
         * RESULT_OK and a data intent, and in this class only onItemClick sets that, so leaving
         * with back passes nothing. The defaults open at episode 1 with 12 episodes unlocked.
         */
        fun start(
            activity: AppActivity,
            dramaId: Long,
            coverImage: String,
            index: Int = 1,
            unLockIndex: Int = 12,
            onComplete: (Int) -> Unit
        ) {
            activity.startActivityForResult(Intent(activity, DramaDetailActivity::class.java)
                .putExtra(ID_KEY, dramaId)
                .putExtra(COVER_KEY, coverImage)
                .putExtra(INDEX_KEY, index)
                .putExtra(UNLOCK_INDEX_KEY, unLockIndex)
                , BaseActivity.OnActivityCallback { resultCode: Int, data: Intent? ->
                    if (resultCode == RESULT_OK && data != null) {
                        // A result that lacks the extra falls back to episode 1.
                        onComplete(data.getIntExtra(INDEX_KEY, 1))
                    }
                })
        }
    }

    private val backgroundLayout: FrameLayout? by lazy { findViewById(R.id.fl_background) }
    private val backgroundImage: ImageView? by lazy { findViewById(R.id.iv_background_image) }

    private val coverView: RoundImageView? by lazy { findViewById(R.id.riv_cover) }
    private val titleView: TextView? by lazy { findViewById(R.id.tv_title) }
    private val typeView: TextView? by lazy { findViewById(R.id.tv_type) }
    private val favorView: TextView? by lazy { findViewById(R.id.tv_favor) }
    private val descView: ExpandableTextView? by lazy { findViewById(R.id.etv_desc) }

    private val selectionView: TextView? by lazy { findViewById(R.id.tv_selection) }
    private val selectionTabs: TabLayout? by lazy { findViewById(R.id.tl_selection) }
    private val selectionRecycler: RecyclerView? by lazy { findViewById(R.id.rv_selection) }
    /**
     * Stays null until the drama data arrives, because it is built inside the SDK callback.
     */
    private var selectionAdapter: DramaDetailSelectionAdapter? = null

    private val recommendChangeView: TextView? by lazy { findViewById(R.id.tv_recommend_change) }
    private val recommendRecycler: RecyclerView? by lazy { findViewById(R.id.rv_recommend) }
    /**
     * It is assigned in initView only when recommendRecycler exists, and loadRecommendations
     * writes to it.
     */
    private lateinit var dramaRecommendAdapter: DramaRecommendAdapter
    private val backButton: ImageView? by lazy { findViewById(R.id.iv_back) }

    override fun getLayoutId(): Int = R.layout.activity_drama_detail

    override fun initData() {
        // The recommendation request below starts right away and does not wait for this callback.
        DJXSdk.service().requestDrama(listOf(getLong(ID_KEY)), object : IDJXService.IDJXCallback<List<DJXDrama>> {

            /**
             * 获取到短剧的所有数据
             *
             * @param result 短剧信息
             */
            override fun onSuccess(result: List<DJXDrama>?, others: DJXOthers?) {
                // Only one id is requested, so only the first result is read. An empty answer is
                // treated as the error is: nothing is shown.
                val item = result?.firstOrNull() ?: return
                LogUtils.d("短剧: $item")

                ImageLoader.with(this@DramaDetailActivity)
                    .load(item.coverImage)
                    .into(coverView!!)
                titleView?.text = item.title
                typeView?.text = item.type

                val favorText = "热度：${item.favoriteCount / 10}万"
                favorView?.text = favorText

                descView?.setContent(item.desc)

                val status = item.status
                val total = item.total

                // A status of 0 counts as finished, and any other value counts as still updating.
                val selectionInfo = if (status == 0) "已完结 · 共${total}集"
                else "更新中 · 共${total}集"
                selectionView?.text = selectionInfo
                // Ceiling division into pages of 30: a total of 75 gives (75 + 29) / 30 = 3 tabs,
                // and a total of 0 gives none.
                val totalPage = (total + 30 - 1) / 30
                for (page in 0 until totalPage) {
                    val start = page * 30 + 1
                    val end = (page + 1) * 30
                    // The last tab is clipped to the total, so with a total of 75 page 2 reads
                    // 61-75 instead of 61-90.
                    val text = "${start}-${min(end, total)}"
                    selectionTabs?.addTab(selectionTabs!!.newTab().setText(text))
                }
                // The page size passed here must match the 30 used for the tabs, or tab starts and
                // episode positions drift apart.
                selectionTabs?.addOnTabSelectedListener(TabSelectListener(30, this@DramaDetailActivity))
                selectionAdapter = DramaDetailSelectionAdapter(this@DramaDetailActivity)
                selectionAdapter?.setOnItemClickListener(this@DramaDetailActivity)
                // A one-row horizontal grid places episode n at position n - 1, which both tab
                // scrolling and onItemClick rely on.
                selectionRecycler?.layoutManager = GridLayoutManager(this@DramaDetailActivity, 1, GridLayoutManager.HORIZONTAL, false)
                selectionRecycler?.adapter = selectionAdapter
                val index = getInt(INDEX_KEY)
                val unLockIndex = getInt(UNLOCK_INDEX_KEY)
                // Every entry repeats the same current and unlock index, with its own 1-based
                // episode number under "title".
                val indexList = (1..total).map { i: Int ->
                    mapOf("index" to index, "unlockIndex" to unLockIndex, "title" to i)
                }
                selectionAdapter?.setData(indexList.toMutableList())
                // Integer division of the 0-based position picks the page tab, e.g. index 45 gives
                // tab 1 (31-60). When that tab is already selected, no select call and no delayed
                // scroll happen.
                val tabPosition = (index - 1) / 30
                if (selectionTabs?.selectedTabPosition != tabPosition) {
                    selectionTabs?.getTabAt(tabPosition)?.select()
                    // 选中分页后再滚动到当前集
                    postDelayed({
                        // The position is 0-based: index 45 scrolls to position 44, which falls
                        // inside tab 31-60.
                        selectionRecycler?.scrollToPosition(index - 1)
                    }, 200)
                }
            }

            // Errors are only logged, so the header and episode selector stay empty.
            override fun onError(error: DJXError) {
                // 处理错误
                LogUtils.e("获取短剧列表失败:$error")
            }
        })
        loadRecommendations()
    }

    /**
     * Each call requests a fresh batch with random set to 5 and a limit of 9, the same count the
     * three-column grid shows in three rows.
     */
    private fun loadRecommendations() {
        EasyHttp.get(this)
            .api(GetDramaRecommendApi().apply {
                setRandom(5)
                setLimit(9)
            })
            .request(object : HttpCallback<HttpListData<GetDramaListApi.Bean>>(this) {
                override fun onSucceed(result: HttpListData<GetDramaListApi.Bean>?) {
                    val items = result?.data?.list
                    // Clearing before setData makes a tap on the change button swap in the new
                    // batch instead of growing the list.
                    dramaRecommendAdapter.clearData()
                    dramaRecommendAdapter.setData(items as MutableList<GetDramaListApi.Bean>?)
                }
            })
    }

    override fun initView() {
        loadCoverImage()
        recommendRecycler?.let { recycler ->
            recycler.layoutManager = object : GridLayoutManager(this, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            dramaRecommendAdapter = DramaRecommendAdapter(this)
            recycler.adapter = dramaRecommendAdapter
            recycler.addItemDecoration(GridSpaceDecoration(resources.getDimension(R.dimen.dp_8).toInt()))
        }
        recommendChangeView?.setOnClickListener(this)
        backButton?.setOnClickListener(this)
    }

    /**
     * The cover is loaded as a bitmap so Palette can read its pixels. Palette works
     * asynchronously, so the background color and layers are set later, in its callback.
     */
    private fun loadCoverImage() {
        val coverImage = getString(COVER_KEY)
        ImageLoader.with(this)
            .asBitmap()
            .load(coverImage)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val palette = Palette.from(resource)
                    palette.generate { p ->
                        @ColorInt val color = p?.dominantSwatch?.rgb ?: 0xff666666.toInt()
                        // Any color whose signed ARGB value is above -1000000 is swapped for the
                        // same gray.
                        @ColorInt val maskColor: Int = if (color <= -1000000) color
                        else 0xff666666.toInt()
                        // The frame is painted in the solid mask color, so the opaque bottom of
                        // the gradient blends into it.
                        backgroundLayout?.setBackgroundColor(maskColor)

                        // The top two stops use alpha 168 and the bottom two are fully opaque, so
                        // the cover shows through at the top and fades to the solid mask color
                        // below.
                        val gradient = GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                                maskColor.adjustAlpha(168),
                                maskColor.adjustAlpha(168),
                                maskColor.adjustAlpha(255),
                                maskColor.adjustAlpha(255),
                            )
                        )
                        // Layer order matters: the bitmap is drawn first and the gradient over it.
                        val layers = arrayOf<Drawable>(BitmapDrawable(resources, resource), gradient)
                        backgroundImage?.setImageDrawable(LayerDrawable(layers))
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte. For example, 0xFF336699 with factor 168
     * becomes 0xA8336699, and a factor of 300 is clamped to 255.
     */
    fun Int.adjustAlpha(factor: Int): Int = this and 0x00FFFFFF or
            (factor.coerceIn(0, 255) shl 24)

    @ClickTracked
    override fun onClick(view: View) {
        // Views are matched by id, so only the two views registered in initView do anything here.
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.tv_recommend_change -> {
                loadRecommendations()
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Position is 0-based. Only episodes up to the unlock index return a result; taps beyond
        // it are ignored and the screen stays open.
        if (position < getInt(UNLOCK_INDEX_KEY)) {
            setResult(RESULT_OK, Intent().putExtra(INDEX_KEY, position + 1))
            finish()
        }
    }

    /**
     * A nested class, so it can reach the activity's private selectionRecycler.
     */
    class TabSelectListener(private val pageSize: Int, private val activity: DramaDetailActivity)
        : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                // Tab position times page size gives the 0-based first episode of that page: tab 2
                // with pages of 30 scrolls to position 60, which is episode 61.
                val index = (it.position) * pageSize
                // 确保滚动到正确位置
                activity.selectionRecycler?.scrollToPosition(index)
            }
        }

        /**
         * Leaving a tab needs no work, because the next selection scrolls on its own.
         */
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // 不需要处理
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // 不需要处理
        }
    }
}
