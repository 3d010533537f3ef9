/*
 * Covers the Theater tab inside MainActivity and the drama screens reached from it: find, new and
 * rank lists, search, detail, favourites and watch records. host attaches a fragment to a
 * LoginActivity with commitNow and idles, so the fragment's first backend page has loaded before
 * it returns. items reads an adapter's data by view id, and titles maps the drama list items to
 * their titles. Several tests push a list into a failed load-more with TestSupport.offline or
 * refusedLoadMore, then check that the layout returns to RefreshState.None and that the next pull
 * adds the page that was missed.
 */
package com.dream.shortplay.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.auth.ParamStore
import com.bytedance.sdk.djx.DJXSdk
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.http.api.GetDramaListApi
import com.dream.shortplay.support.TestSupport
import com.dream.shortplay.ui.activity.DramaCollectActivity
import com.dream.shortplay.ui.activity.DramaDetailActivity
import com.dream.shortplay.ui.activity.DramaPlayActivity
import com.dream.shortplay.ui.activity.DramaRecordActivity
import com.dream.shortplay.ui.activity.DramaSearchActivity
import com.dream.shortplay.ui.activity.LoginActivity
import com.dream.shortplay.ui.fragment.FindDramaFragment
import com.dream.shortplay.ui.fragment.NewDramaFragment
import com.dream.shortplay.ui.fragment.RankDramaFragment
import com.dream.shortplay.ui.fragment.TheaterFragment
import com.dream.shortplay.widget.FlowLayout
import com.dream.shortplay.widget.LastWatchView
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Theater tab, search, drama detail, favourites and watch records. */
@RunWith(RobolectricTestRunner::class)
class TheaterTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.backend()
    }

    private fun <F : Fragment> host(fragment: F): F {
        val host = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, and idle lets its first request return before
        // the view is read.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        TestSupport.idle()
        return fragment
    }


    /**
     * The adapter's data type is chosen by the caller, so the cast is unchecked; the wrong T fails
     * only when the items are used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> items(root: View, id: Int) = (root.findViewById<RecyclerView>(id).adapter as AppAdapter<T>).getData()

    private fun titles(root: View, id: Int = R.id.recycler_view) = items<GetDramaListApi.Bean>(root, id).map { it.title }

    @Test
    fun theaterHasItsThreeTabsTheSearchEntryAndTheLastWatchedDrama() {
        TestSupport.signIn("wx_theater")
        // The history at episode 3 of 1002 is what the last-watched banner below shows, naming
        // 长街灯火.
        TestSupport.post("/app/shortplay/history", "shortplayId" to 1002, "shortplayIndex" to 3)
        val main = Robolectric.buildActivity(com.dream.shortplay.ui.activity.MainActivity::class.java).setup().get()
        // Selecting item 1 creates the Theater fragment, which is then found by type among the
        // main activity's fragments.
        main.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 1
        TestSupport.idle()
        val theater = main.supportFragmentManager.fragments.first { it is TheaterFragment }
        val root = theater.requireView()
        // The inner pager uses the same id as the main pager, so it is looked up inside the
        // Theater root.
        assertEquals(3, root.findViewById<ViewPager>(R.id.vp_home_pager).adapter!!.count)
        assertEquals(listOf("找剧", "新剧", "排行榜"), items<String>(root, R.id.rv_home_tab))
        assertEquals("上次看到《长街灯火》第3集  继续观看 >", root.findViewById<LastWatchView>(R.id.last_watch_view).text.toString())
        root.findViewById<View>(R.id.iv_search).performClick()
        assertEquals(DramaSearchActivity::class.java.name, shadowOf(theater.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun findShowsCategoriesAndRecommendationsThenTheChosenCategory() {
        val root = host(FindDramaFragment.createInstance()).requireView()
        val tabs = root.findViewById<TabLayout>(R.id.tl_category)
        assertEquals(listOf("推荐", "都市", "古装", "甜宠", "悬疑", "青少年"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_text).text.toString() })
        // The recommend tab loads 6 dramas; selecting tab 2 (古装) replaces them with that
        // category's three titles.
        assertEquals(6, titles(root).size)
        tabs.getTabAt(2)!!.select()
        TestSupport.idle()
        assertEquals(listOf("长街灯火", "星光与你", "凤鸣九天"), titles(root))
    }

    @Test
    fun newAndRankListsAppendTheNextPageOnLoadMore() {
        val rank = host(RankDramaFragment.newInstance()).requireView()
        // Rank loads 12 dramas, and load-more appends 2 for 14.
        assertEquals(12, titles(rank).size)
        assertEquals("逆风而行", titles(rank)[0])
        TestSupport.pull(rank.findViewById<SmartRefreshLayout>(R.id.refresh), more = true)
        assertEquals(14, titles(rank).size)

        val new = host(NewDramaFragment.create()).requireView()
        assertEquals(listOf("逆风而行", "云中歌", "雾城谜案", "凤鸣九天"), titles(new))
        // A plain refresh of the new list replaces its data, so the count stays at 4.
        TestSupport.pull(new.findViewById<SmartRefreshLayout>(R.id.refresh))
        assertEquals(4, titles(new).size)
    }

    @Test
    fun tappingADramaOpensItForPlaying() {
        val rank = host(RankDramaFragment.newInstance()).requireView()
        val list = rank.findViewById<RecyclerView>(R.id.recycler_view)
        TestSupport.layOut(list)
        // Child 1 of the rank list opens DramaPlayActivity with drama id 1002.
        list.getChildAt(1).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DramaPlayActivity::class.java.name, intent.component!!.className)
        assertEquals(1002L, intent.getLongExtra(DramaPlayActivity.EXTRA_DRAMA_ID, 0))
    }

    @Test
    fun searchOffersHotWordsKeepsHistoryAndFindsTheTypedTitle() {
        val search = TestSupport.open<DramaSearchActivity>()
        // Nine hot words are shown before any search.
        assertEquals(9, search.findViewById<FlowLayout>(R.id.flow_layout_search).childCount)
        search.findViewById<EditText>(R.id.set_search).setText("灯火")
        search.findViewById<View>(R.id.tv_search).performClick()
        TestSupport.idle()
        assertEquals(listOf("长街灯火"), titles(search.window.decorView))
        // One search leaves exactly one history entry.
        assertEquals(1, search.findViewById<FlowLayout>(R.id.flow_layout_history).childCount)

        search.findViewById<EditText>(R.id.set_search).setText("没有这部剧")
        search.findViewById<View>(R.id.tv_search).performClick()
        TestSupport.idle()
        // A title with no match leaves the result list empty.
        assertTrue(titles(search.window.decorView).isEmpty())

        search.findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(0, search.findViewById<FlowLayout>(R.id.flow_layout_history).childCount)
        // Deleting the history clears its entries and hides the history container.
        assertEquals(View.GONE, search.findViewById<View>(R.id.cl_container_history).visibility)
    }

    @Test
    fun detailShowsTheDramaInTabsOfThirtyAndReturnsTheChosenEpisode() {
        // Drama 1013 opens with INDEX_KEY 30 and UNLOCK_INDEX_KEY 5; its 120 episodes split into
        // tabs of 30 give 120 / 30 = 4 tabs.
        val intent = Intent(app, DramaDetailActivity::class.java).putExtra(DramaDetailActivity.ID_KEY, 1013L)
            .putExtra(DramaDetailActivity.INDEX_KEY, 30).putExtra(DramaDetailActivity.UNLOCK_INDEX_KEY, 5)
        val detail = TestSupport.open<DramaDetailActivity>(intent)
        assertEquals("千金归来", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("已完结 · 共120集", detail.findViewById<TextView>(R.id.tv_selection).text.toString())
        assertEquals(4, detail.findViewById<TabLayout>(R.id.tl_selection).tabCount)
        assertEquals(0, detail.findViewById<TabLayout>(R.id.tl_selection).selectedTabPosition)
        assertEquals(9, titles(detail.window.decorView, R.id.rv_recommend).size)

        val episodes = detail.findViewById<RecyclerView>(R.id.rv_selection)
        TestSupport.layOut(episodes)
        // Position 5 lies past the unlock limit and does not close the detail; position 4 returns
        // INDEX_KEY 5, so list positions map to 1-based episode numbers.
        episodes.getChildAt(5).performClick()
        assertTrue(!detail.isFinishing)
        episodes.getChildAt(4).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertEquals(5, shadowOf(detail).resultIntent.getIntExtra(DramaDetailActivity.INDEX_KEY, 0))
    }

    @Test
    fun favouritesComeFromTheDramaPlayerAndShowEmptyWithout() {
        val empty = TestSupport.open<DramaCollectActivity>()
        assertEquals("暂无数据", empty.findViewById<StatusLayout>(R.id.hint_layout).getHint())

        // Favourites are read from DJXSdk; setting 1003 and 1004 lists 锦绣山河 then 云中歌.
        DJXSdk.setFavorite(1003, true)
        DJXSdk.setFavorite(1004, true)
        val collect = TestSupport.open<DramaCollectActivity>()
        assertEquals(listOf("锦绣山河", "云中歌"), items<com.bytedance.sdk.djx.model.DJXDrama>(collect.window.decorView, R.id.recycler_view).map { it.title })
    }

    @Test
    fun searchPagesThatFailToLoadStopLoadingAndAreAskedForAgain() {
        val search = TestSupport.open<DramaSearchActivity>()
        val refresh = search.findViewById<SmartRefreshLayout>(R.id.refresh)
        TestSupport.pull(refresh)
        assertEquals(12, titles(search.window.decorView).size)
        // The load-more fails inside offline, the layout must settle back to None, and the next
        // pull must still fetch the page that was missed, growing the list from 12 to 14.
        TestSupport.offline { refresh.autoLoadMore(); TestSupport.runFor(1000) }
        assertEquals(RefreshState.None, refresh.state)
        TestSupport.pull(refresh, more = true)
        assertEquals(14, titles(search.window.decorView).size)
    }

    @Test
    fun recordsThatFailToLoadStopLoadingAndAreAskedForAgain() {
        // Signs in and posts a history record for each of the twelve dramas 1001 to 1012.
        fun watched() {
            TestSupport.signIn("wx_watched")
            repeat(12) { TestSupport.post("/app/shortplay/history", "shortplayId" to 1001 + it, "shortplayIndex" to 1) }
        }
        watched()
        DramaRecordActivity.start(app, DramaRecordActivity.RecordType.HISTORY)
        val history = TestSupport.open<DramaRecordActivity>(shadowOf(app).nextStartedActivity)
        val refresh = history.findViewById<SmartRefreshLayout>(R.id.refresh)
        TestSupport.refusedLoadMore(refresh)
        // With twelve records the first page shows 10.
        assertEquals(10, items<com.dream.shortplay.http.api.QueryRecordApi.Response>(history.window.decorView, R.id.recycler_view).size)
        TestSupport.offline { refresh.autoLoadMore(); TestSupport.runFor(1000) }
        assertEquals(RefreshState.None, refresh.state)
        // The same twelve records are posted again, and the list still ends at 12, so repeated
        // history posts for one drama add no rows.
        watched()
        TestSupport.pull(refresh, more = true)
        assertEquals(12, items<com.dream.shortplay.http.api.QueryRecordApi.Response>(history.window.decorView, R.id.recycler_view).size)
    }

    @Test
    fun recordsListTheChosenTypeOnly() {
        TestSupport.signIn("wx_records")
        TestSupport.post("/app/shortplay/history", "shortplayId" to 1001, "shortplayIndex" to 2)
        // Drama 1001 is only in history and 1005 only liked, so the LIKE list must hold 1005
        // alone.
        TestSupport.post("/app/shortplay/like", "shortplayId" to 1005, "shortplayIndex" to 1, "state" to 1)
        DramaRecordActivity.start(app, DramaRecordActivity.RecordType.LIKE)
        val likes = TestSupport.open<DramaRecordActivity>(shadowOf(app).nextStartedActivity)
        val records = items<com.dream.shortplay.http.api.QueryRecordApi.Response>(likes.window.decorView, R.id.recycler_view)
        assertEquals(listOf(1005L), records.map { it.shortplayId })
    }
}
