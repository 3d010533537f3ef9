/*
 * Teenage-mode home screen that offers one fixed drama. When AdHelper's checkDrama reports
 * enabled, it asks the DJX SDK for that single id. It then fills the cover, title and description
 * from the result and reveals the play button that initView hid. Play opens DramaPlayActivity for
 * the same id. Exit goes to TeenagePassActivity with the argument 3.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.dream.shortplay.app.AppActivity
import com.dream.suikan.R
import com.hjq.shape.view.ShapeButton
import aop.ClickTracked
import image.ImageLoader
import ea.AdHelper

class TeenageActivity : AppActivity() {

    companion object Launcher {

        fun start(context: Context) {
            val intent = Intent(context, TeenageActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val exitButton by lazy { findViewById<ShapeButton>(R.id.sb_exit) }
    private val playButton by lazy { findViewById<ShapeButton>(R.id.sb_play) }
    private val coverImage by lazy { findViewById<ImageView>(R.id.iv_cover_image) }
    private val titleView by lazy { findViewById<AppCompatTextView>(R.id.tv_title) }
    private val descView by lazy { findViewById<AppCompatTextView>(R.id.tv_desc) }

    // Drama offered in teenage mode
    private val dramaId = 27317L

    override fun getLayoutId(): Int {
        return R.layout.activity_teenage
    }

    /**
     * When checkDrama reports false, no drama is requested and only the exit button is usable.
     */
    override fun initData() {
        AdHelper.getInstance().checkDrama(this) { enabled ->
            if (enabled) {
                DJXSdk.service().requestDrama(listOf(dramaId), object : IDJXService.IDJXCallback<List<DJXDrama>> {
                    override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                        // A null or empty result returns early, so the play button appears only
                        // after a drama has actually loaded.
                        if (data.isNullOrEmpty()) return
                        // Only the first entry is used, since the request lists a single id.
                        val drama = data[0]
                        coverImage?.let { ImageLoader.with(this@TeenageActivity).load(drama.coverImage).into(it) }
                        titleView?.text = drama.title
                        descView?.text = drama.desc
                        playButton?.visibility = View.VISIBLE
                    }

                    // On error nothing changes and the play button stays hidden.
                    override fun onError(errType: DJXError) {

                    }
                })
            }
        }
    }

    override fun initView() {
        exitButton?.setOnClickListener(this)
        playButton?.setOnClickListener(this)
        // Hidden here and made visible only by onSuccess above.
        playButton?.visibility = View.GONE
    }

    @ClickTracked
    override fun onClick(view: View) {
        when (view.id) {
            R.id.sb_exit -> {
                TeenagePassActivity.start(this, 3)
            }

            // Plays the same dramaId that was requested for display.
            R.id.sb_play -> {
                DramaPlayActivity.start(this, dramaId)
            }
        }
    }
}
