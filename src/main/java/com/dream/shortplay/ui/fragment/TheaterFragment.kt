/*
 * Hosts three drama pages in a ViewPager, driven by a tab row in a RecyclerView, plus a search
 * button and a last-watched view. Tabs and pages stay in sync both ways: canSelect moves the pager
 * to the tapped index, and onPageSelected moves the tab highlight to the shown page. Both
 * directions rely on the tab labels being added in the same order as the pages.
 */
package com.dream.shortplay.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import aop.ClickTracked
import com.dream.base.FragmentPagerAdapter
import com.dream.shortplay.app.AppFragment
import com.dream.shortplay.app.TitleBarFragment
import com.dream.shortplay.ui.activity.DramaSearchActivity
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.ui.adapter.TabAdapter
import com.dream.shortplay.widget.LastWatchView
import com.dream.suikan.R
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar

class TheaterFragment : TitleBarFragment<MainActivity>(), TabAdapter.TabSelectListener, ViewPager.OnPageChangeListener {
    companion object {
        fun newInstance(): TheaterFragment {
            return TheaterFragment()
        }
    }

    private val tabRecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_home_tab) }
    private val titleBar by lazy { findViewById<TitleBar>(R.id.title_bar) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.vp_home_pager) }
    private val lastWatchView by lazy { findViewById<LastWatchView>(R.id.last_watch_view) }

    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null

    private var tabAdapter: TabAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_theater
    }

    override fun initView() {
        setOnClickListener(R.id.iv_search)
        pagerAdapter = FragmentPagerAdapter<AppFragment<*>>(this)
        pagerAdapter!!.addFragment(FindDramaFragment.createInstance())
        pagerAdapter!!.addFragment(NewDramaFragment.create())
        pagerAdapter!!.addFragment(RankDramaFragment.newInstance())
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)
        // getAttachActivity() is forced with !!, so initView must run while the fragment is
        // attached, or this throws a NullPointerException.
        tabAdapter = TabAdapter(getAttachActivity()!!, TabAdapter.TYPE_HOME_CATEGORY, false)
        // Label order must match the addFragment order above, since position is the only link
        // between a tab and its page.
        tabAdapter!!.addItem("找剧")
        tabAdapter!!.addItem("新剧")
        tabAdapter!!.addItem("排行榜")
        tabAdapter!!.setTabSelectListener(this)
        tabRecyclerView?.setAdapter(tabAdapter)
        // Lets ImmersionBar adjust the title bar for the status bar height.
        ImmersionBar.setTitleBar(getAttachActivity(), titleBar)

    }

    override fun initData() {
        lastWatchView?.loadData()
    }

    /**
     * Returning true accepts the tap; when the position changes, the pager then fires
     * onPageSelected, which selects the same tab again.
     */
    override fun canSelect(recyclerView: RecyclerView?, position: Int): Boolean {
        viewPager?.setCurrentItem(position)
        return true
    }

    @ClickTracked
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_search -> getAttachActivity()?.let { DramaSearchActivity.start(it) }
       }
    }

    override fun onPageSelected(position: Int) {
        tabAdapter?.selectPosition(position)
    }

    /**
     * Only page selection matters for syncing tabs, so the scroll callbacks are left empty.
     */
    override fun onPageScrollStateChanged(position: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
