/*
 * Shows one image, loaded from a URL, under a title bar; both the URL and the title come from the
 * intent that start builds.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.dream.shortplay.app.AppActivity
import com.dream.suikan.R
import com.hjq.bar.TitleBar
import image.ImageLoader

/**
 * desc   : 查看大图
 */
class ViewImgActivity : AppActivity() {

    companion object {
        const val PICTURE_URL_KEY = "PICTURE_URL"
        const val PICTURE_TITLE_KEY = "PICTURE_TITLE"

        /**
         * Both values go into the intent under the companion keys; a non-Activity context gets the
         * new-task flag because it has no task to start into.
         */
        fun start(
            context: Context,
            title: String,
            pictureUrl: String
        ) {
            val intent = Intent(context, ViewImgActivity::class.java)
            intent.putExtra(PICTURE_TITLE_KEY, title)
            intent.putExtra(PICTURE_URL_KEY, pictureUrl)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val imageView: ImageView? by lazy { findViewById(R.id.iv_img) }

    private val titleBar: TitleBar? by lazy { findViewById(R.id.title_bar) }

    override fun getLayoutId(): Int {
        return R.layout.activity_view_img
    }

    override fun initView() {
        // The title and URL are read back by the same keys start used; both views are nullable, so
        // if either is missing from the layout, that step is skipped.
        titleBar?.setTitle(getString(PICTURE_TITLE_KEY))
        imageView?.let { ImageLoader.with(this).load(getString(PICTURE_URL_KEY)).into(it) }
    }

    override fun initData() {

    }
}
