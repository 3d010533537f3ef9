/*
 * Loads a QR image with Glide, writes it as a PNG to the app's external pictures folder, has the
 * media scanner index it, then launches WeChat. Each step ends the chain when it fails and tells
 * the user with a toast.
 */
package app.auth

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Environment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import toast.ToastHelper
import java.io.File

/** Saves QR codes to the gallery and opens WeChat to scan them. */
object ContactHelper {

    private const val WECHAT_PACKAGE = "com.tencent.mm"

    /** Saves the picture at [url] (the service's WeChat QR code), then opens WeChat. */
    fun launch(activity: Activity, url: String) {
        Glide.with(activity).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // WeChat opens only once the picture is stored; saveBitmap has already shown its
                // toast.
                if (!saveBitmap(activity, resource)) return
                val intent = activity.packageManager.getLaunchIntentForPackage(WECHAT_PACKAGE)
                // getLaunchIntentForPackage gives null when WeChat isn't installed.
                if (intent == null) ToastHelper.show("请先安装微信") else activity.startActivity(intent)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                ToastHelper.show("二维码加载失败")
            }

            // The bitmap is used only inside onResourceReady, so there is nothing to release here.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /** Adds [bitmap] to the gallery; tells the user whether it worked. */
    fun saveBitmap(context: Context, bitmap: Bitmap): Boolean {
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "qr_${System.currentTimeMillis()}.png")
        // A write that throws counts as false, the same as compress failing; the quality argument
        // is ignored for PNG.
        val saved = runCatching {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.getOrDefault(false)
        if (saved) MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf("image/png"), null)
        ToastHelper.show(if (saved) "已保存到相册" else "保存失败")
        return saved
    }
}
