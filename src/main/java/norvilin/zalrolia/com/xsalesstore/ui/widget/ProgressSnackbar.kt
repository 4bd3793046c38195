/*
 * Shows a progress message inflated into the activity's root CoordinatorLayout. Chained message
 * and color calls set the text and the color bar before show, which reads them once when it
 * inflates. At most one view exists at a time; dismiss removes it and clears the reference, so the
 * next show inflates a fresh one.
 */
package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.zalrolia.xsalesstore.R

import norvilin.zalrolia.com.xsalesstore.utils.extension.show

// A snackbar with a progress bar, shown until it is dismissed
class ProgressSnackbar(val activity: Activity) {

    enum class Type {
        Warning, Information, Error, Question
    }

    private var message: String = ""
    private var color = R.color.colorSnackInformation
    private var snack: View? = null

    fun message(@StringRes messageRes: Int): ProgressSnackbar {
        this.message = activity.getString(messageRes)
        return this
    }

    fun color(type: Type): ProgressSnackbar {
        this.color = when (type) {
            Type.Warning -> R.color.colorSnackWarning
            Type.Information -> R.color.colorSnackInformation
            Type.Error -> R.color.colorSnackError
            Type.Question -> R.color.colorSnackQuestion
        }
        return this
    }

    fun show() {
        // A second show while one is visible does nothing, so message or color changes made after
        // show don't appear until the next dismiss and show. Unlike dismiss, show runs on the
        // calling thread and must be called from the UI thread.
        if (snack != null) return
        // The layout's root view must be a CoordinatorLayout; otherwise nothing is shown and snack
        // stays null, so a later dismiss has nothing to remove.
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? CoordinatorLayout ?: return
        snack = activity.layoutInflater.inflate(R.layout.progress_snackbar, root, false).apply {
            findViewById<TextView>(R.id.progress_message).text = message
            findViewById<View>(R.id.progress_color).setBackgroundResource(color)
            root.addView(this)
            show(R.anim.snackbar_in)
        }
    }

    // presenters may dismiss it from a network thread, so the view is removed on the UI thread
    fun dismiss() = activity.runOnUiThread {
        snack?.let { (it.parent as? ViewGroup)?.removeView(it) }
        snack = null
    }
}
