/*
 * Home screen that holds four fragment pages in a ViewPager, with a bottom navigation list. Tab
 * changes arrive from the navigation adapter (onTabSelected), from MainTabEvent on EventBus, from
 * an intent naming a fragment class, and from restored state. selectFragment keeps the pager and
 * the navigation highlight together. onTabSelected also switches the bar colours. The EventBus
 * registration made in initView is removed in onDestroy. initData starts the app-wide managers,
 * and every onResume checks for updates and fetches the user info again.
 */
package com.dream.shortplay.ui.activity

import toast.ToastHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.auth.ActivityStackManager
import app.auth.AdPlacement
import app.auth.AppStartManager
import app.auth.MainSetupManager
import app.auth.ParamStore
import app.auth.UpdateManager
import app.payment.AuthEvents
import app.payment.DoubleClickHelper
import com.dream.base.FragmentPagerAdapter
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.app.AppFragment
import com.dream.shortplay.ui.adapter.NavigationAdapter
import com.dream.shortplay.ui.fragment.HomeFragment
import com.dream.shortplay.ui.fragment.MineFragment
import com.dream.shortplay.ui.fragment.TheaterFragment
import com.dream.shortplay.ui.fragment.WealFragment
import com.dream.suikan.R
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : AppActivity(),
    NavigationAdapter.OnNavigationListener {

    companion object {
        /**
         * FRAGMENT_INDEX_KEY holds the current page in saved state. FRAGMENT_CLASS_KEY names the
         * fragment class that onNewIntent looks up.
         */
        const val FRAGMENT_INDEX_KEY = "fragmentIndex"
        const val FRAGMENT_CLASS_KEY = "fragmentClass"

        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val viewPager by lazy { findViewById<ViewPager>(R.id.vp_home_pager) }
    private val navigationView by lazy { findViewById<RecyclerView>(R.id.rv_home_navigation) }

    /** ViewPager 适配器 */
    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null

    /** 底部导航适配器 */
    private var navigationAdapter: NavigationAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // 初始化 ViewPager
        val adapter = FragmentPagerAdapter<AppFragment<*>>(this)
        // The order added here sets the page indices 0 to 3. The navigation items and MainTabEvent
        // tab ordinals rely on the same order.
        adapter.addFragment(HomeFragment.create())
        adapter.addFragment(TheaterFragment.newInstance())
        adapter.addFragment(WealFragment.newInstance())
        adapter.addFragment(MineFragment.newInstance())
        viewPager?.setAdapter(adapter)
        pagerAdapter = adapter
        // Applies the launch intent's fragment class on first start. navigationAdapter is not yet
        // assigned at this point, so only the pager moves.
        onNewIntent(intent)

        // 初始化导航
        val navigation = NavigationAdapter(this)
        // Items are added in the same order as the pages, so navigation position n shows page n.
        navigation.addItem(
            NavigationAdapter.MenuItem(
                navigation.getString(R.string.main_nav_home),
                ContextCompat.getDrawable(this, R.drawable.main_home_selector)
            )
        )
        navigation.addItem(
            NavigationAdapter.MenuItem(
                navigation.getString(R.string.main_nav_drama),
                ContextCompat.getDrawable(this, R.drawable.main_drama_selector)
            )
        )
        navigation.addItem(
            NavigationAdapter.MenuItem(
                navigation.getString(R.string.main_nav_weal),
                ContextCompat.getDrawable(this, R.drawable.main_weal_selector)
            )
        )
        navigation.addItem(
            NavigationAdapter.MenuItem(
                navigation.getString(R.string.main_nav_mine),
                ContextCompat.getDrawable(this, R.drawable.main_mine_selector)
            )
        )
        navigation.setOnNavigationListener(this)
        navigationView?.setAdapter(navigation)
        navigationAdapter = navigation

        // Needed for onMainTabEvent to receive events.
        EventBus.getDefault().register(this)
        getStatusBarConfig()
            .statusBarDarkFont(false)
            .init()
        // Starts with the dark bar and light status font, the same styling onTabSelected gives tab
        // 0.
        navigationView?.background = ContextCompat.getDrawable(this, R.color.home_bottom_bar_bg_dark)
    }

    override fun initData() {
        AppStartManager.getInstance().start(this.applicationContext, this)

        // Keeps the screen on while this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        MainSetupManager.getInstance().setup(this)

        AdPlacement.getInstance().load(this)
    }

    override fun onBackPressed() {
        // The first back press only shows the hint. The app exits only when DoubleClickHelper
        // reports a second press.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            ToastHelper.show(R.string.main_exit_hint)
            return
        }

        // The task goes to the background first, and the app exits 300 ms later.
        moveTaskToBack(false)

        postDelayed({ ActivityStackManager.getInstance().exitApp() }, 300)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Adapters and the listener are released here, along with the EventBus registration.
        viewPager?.setAdapter(null)
        navigationView?.setAdapter(null)
        navigationAdapter?.setOnNavigationListener(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * [NavigationAdapter.OnNavigationListener]
     */
    override fun onTabSelected(position: Int): Boolean {
        // Returns true only for positions 0 to 3. Any other position changes nothing and returns
        // false.
        when (position) {
            0, 1, 2, 3 -> {
                // Jumps without animation, unlike selectFragment, which uses the pager's default
                // scroll.
                viewPager?.setCurrentItem(position, false);
                // Tab 0 uses the dark bar and statusBarDarkFont(false). Every other tab uses the
                // light bar and statusBarDarkFont(true).
                if (position == 0) {
                    navigationView?.background = ContextCompat.getDrawable(this, R.color.home_bottom_bar_bg_dark)
                    getStatusBarConfig().statusBarDarkFont(false).init()
                } else {
                    navigationView?.background = ContextCompat.getDrawable(this, R.color.home_bottom_bar_bg_light)
                    getStatusBarConfig().statusBarDarkFont(true).init()
                }
                return true;
            }
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainTabEvent(event: AuthEvents.MainTabEvent) {
        // A null tab is ignored. Otherwise the tab's ordinal is used as the page index, and
        // calling both methods updates the pager, the highlight and the bar colours.
        event.tab?.let {
            selectFragment(it.ordinal);
            onTabSelected(it.ordinal);
        };
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 跳转到指定的 Fragment
        pagerAdapter?.let {
            // The class lookup gives an index that selectFragment ignores when it is -1.
            selectFragment(
                it.getFragmentIndex(getSerializable(FRAGMENT_CLASS_KEY) as Class<out AppFragment<*>>?)
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 保存当前页位置
        viewPager?.let {
            outState.putInt(FRAGMENT_INDEX_KEY, it.currentItem)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // 恢复之前选中的 Fragment
        selectFragment(savedInstanceState.getInt(FRAGMENT_INDEX_KEY));
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just once per launch.
        UpdateManager.getInstance().update(this, false)

        // The callback is empty; this only refreshes the stored user info for other screens to
        // read.
        ParamStore.getInstance().fetchUserInfo(this) { }
    }

    private fun selectFragment(fragmentIndex: Int) {
        // -1 and any index outside 0 to 3 do nothing; for example, 5 leaves the current page as it
        // is.
        if (fragmentIndex == -1) {
            return
        }
        when (fragmentIndex) {
            0, 1, 2, 3 -> {
                viewPager?.setCurrentItem(fragmentIndex)
                navigationAdapter?.setSelectedPosition(fragmentIndex)
            }
        }
    }

}
