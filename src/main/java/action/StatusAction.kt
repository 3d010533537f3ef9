/*
 * Lets a screen switch its status layout between loading, empty, error and hidden through default
 * methods that all go through getStatusLayout; each does nothing when that returns null.
 */
package action

import com.dream.shortplay.widget.StatusLayout

/** A screen or page with a [StatusLayout] that shows loading, empty and error states over its content. */
interface StatusAction {

    fun getStatusLayout(): StatusLayout?

    fun showLoading() {
        getStatusLayout()?.showLoading()
    }

    fun showComplete() {
        getStatusLayout()?.hide()
    }

    fun showEmpty() {
        getStatusLayout()?.showEmpty()
    }

    fun showError(listener: StatusLayout.RetryListener?) {
        getStatusLayout()?.showError(listener)
    }
}
