/*
 * Returns Glide's RequestManager for a context, so loads follow that context's lifecycle in the
 * way Glide ties them.
 */
package image

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Loads pictures into views: `ImageLoader.with(context).load(url).into(view)`. */
object ImageLoader {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
