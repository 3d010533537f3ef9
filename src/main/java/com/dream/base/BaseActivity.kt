/*
 * Base screen that sets its layout, then runs initView and then initData in onCreate, so views
 * exist before data is loaded. It owns a main-thread handler whose pending posts are dropped on
 * destroy. It also keeps a map from random request codes to result callbacks, which
 * onActivityResult consumes once each.
 */
package com.dream.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import java.io.Serializable
import kotlin.random.Random

/**
 * A screen: its layout is set, then [initView] and [initData] run. Gives the screens their intent
 * extras by name, a main-thread handler and a click listener.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /** The answer of a screen started for a result. */
    fun interface OnActivityCallback {
        fun onActivityResult(resultCode: Int, data: Intent?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val activityCallbacks = SparseArray<OnActivityCallback>()

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        initView()
        initData()
    }

    protected open fun initLayout() {
        // A layout id of 0 or less sets no content view, leaving the screen to set its own.
        if (getLayoutId() > 0) setContentView(getLayoutId())
    }

    override fun onDestroy() {
        // Removing every pending post keeps delayed runnables from touching a destroyed screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    val context: Context
        get() = this

    override fun onClick(view: View) {
    }

    fun post(r: Runnable): Boolean = handler.post(r)

    fun postDelayed(r: Runnable, delayMillis: Long): Boolean = handler.postDelayed(r, delayMillis)

    fun getString(name: String): String? = intent.extras?.getString(name)

    /**
     * A missing extra, or no extras at all, gives 0.
     */
    fun getInt(name: String): Int = intent.extras?.getInt(name, 0) ?: 0

    fun getLong(name: String): Long = intent.extras?.getLong(name, 0) ?: 0

    /**
     * The cast is unchecked: a value of another type fails where the caller uses it.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun <S : Serializable> getSerializable(name: String): S? = intent.extras?.getSerializable(name) as S?

    /** Starts [intent]; its answer goes to [callback]. */
    fun startActivityForResult(intent: Intent, callback: OnActivityCallback?) {
        // Codes are drawn from 1 to 65534, within the 16 bits FragmentActivity allows, and redrawn
        // until one is unused.
        val requestCode = generateSequence { Random.nextInt(1, 0xFFFF) }.first { activityCallbacks.get(it) == null }
        // Without a callback the code isn't kept, so the result goes to super.onActivityResult.
        callback?.let { activityCallbacks.put(requestCode, it) }
        @Suppress("DEPRECATION")
        startActivityForResult(intent, requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = activityCallbacks.get(requestCode)
        // Each callback is removed on its first result, which frees its code.
        activityCallbacks.remove(requestCode)
        @Suppress("DEPRECATION")
        if (callback != null) callback.onActivityResult(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }

    fun hideKeyboard(view: View?) {
        view ?: return
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}
