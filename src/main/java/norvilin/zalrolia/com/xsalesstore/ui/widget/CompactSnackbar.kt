/*
 * Builds a custom snackbar card and shows it inside the activity's top-level CoordinatorLayout.
 * The chained setters store the title, message, colour, display time, auto-dismiss flag and an
 * optional action callback, and each returns the same instance. title(), message() and type() also
 * update a view that is already shown, but only once root has been found. show() finds root,
 * inflates and attaches the layout, fills it from the stored fields and plays the entry animation.
 * When auto-dismiss is on, it then schedules removal on a background Timer and hands the removal
 * back to the UI thread.
 */
package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalrolia.xsalesstore.R

import java.util.Timer

import kotlin.concurrent.schedule

import norvilin.zalrolia.com.xsalesstore.utils.extension.show

class CompactSnackbar(val activity: Activity) {

    enum class Type {
        Warning, Information, Error, Question
    }

    /**
     * Assigned in show(). Before the first show(), or when the content's first child is not a
     * CoordinatorLayout, it stays null, so the live-update calls in the setters do nothing.
     */
    internal var root: CoordinatorLayout? = null

    private var title: String = ""
    private var message: String = ""
    private var snack: View? = null

    /**
     * Delay in milliseconds before the auto-dismiss removal; the default is 2.5 seconds.
     */
    private var timeInScreen = 2500
    /**
     * Colour resource for the view_color stripe. It stays at the Error colour unless type() is
     * called.
     */
    private var color = R.color.colorSnackError
    private var autoDissmiss = true
    private var callback: (() -> Unit)? = null

    /**
     * Resolves the string right away. If show() has already set root, the title TextView inside
     * root's cardview is updated as well. Otherwise only the field changes, and show() copies it
     * into the new view.
     */
    fun title(@StringRes titleRes: Int): CompactSnackbar {
        this.title = activity.getString(titleRes)
        root?.run {
            findViewById<CardView>(R.id.cardview)?.run {
                findViewById<TextView>(R.id.title)
            }
        }?.let { view ->
            view.text = this.title
        }
        return this
    }

    /**
     * Works like title(), but targets the content TextView.
     */
    fun message(@StringRes messageRes: Int): CompactSnackbar {
        this.message = activity.getString(messageRes)
        root?.run {
            findViewById<CardView>(R.id.cardview)?.run {
                findViewById<TextView>(R.id.content)
            }
        }?.let { view ->
            view.text = this.message
        }
        return this
    }

    /**
     * Maps each Type to its colour resource, for example Warning gives colorSnackWarning. The
     * stripe is recoloured immediately only when root is already known.
     */
    fun type(type: Type): CompactSnackbar {
        this.color = when (type) {
            Type.Warning -> R.color.colorSnackWarning
            Type.Information -> R.color.colorSnackInformation
            Type.Error -> R.color.colorSnackError
            Type.Question -> R.color.colorSnackQuestion
        }
        root?.findViewById<CardView>(R.id.cardview)?.findViewById<View>(R.id.view_color)?.setBackgroundResource(color)
        return this
    }

    fun time(time: Int): CompactSnackbar {
        this.timeInScreen = time
        return this
    }

    fun autoDissmiss(value: Boolean): CompactSnackbar {
        this.autoDissmiss = value
        return this
    }

    /**
     * show() makes actionButton visible and wires it to this handler only when a handler has been
     * set. Without one, the button keeps the visibility given in the layout.
     */
    fun actionButton(function: () -> Unit): CompactSnackbar {
        this.callback = function
        return this
    }

    fun show() {
        try {
            // Takes the first child of android.R.id.content. If that child is not a
            // CoordinatorLayout, the ClassCastException is reported to Crashlytics and root keeps
            // its previous value.
            root = activity.window.decorView.rootView.findViewById<ViewGroup>(android.R.id.content)
                .getChildAt(0) as CoordinatorLayout
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        // Inflating with attachToRoot false uses root for layout params without adding the view.
        // The explicit addView then attaches it, and is skipped when root is null.
        val customLayout: View =
            activity.layoutInflater.inflate(R.layout.compact_snackbar, root, false).also { root?.addView(it) }

        snack = customLayout

        // The click listener runs the stored function on each tap; it does not dismiss the card.
        callback?.let { function ->
            customLayout.findViewById<RelativeLayout>(R.id.actionButton).visibility = View.VISIBLE
            customLayout.findViewById<RelativeLayout>(R.id.actionButton).setOnClickListener {
                function.invoke()
            }
        }

        snack?.apply {
            findViewById<TextView>(R.id.title).text = this@CompactSnackbar.title
            findViewById<TextView>(R.id.content).text = this@CompactSnackbar.message
            findViewById<CardView>(R.id.compact_snackbar_card_view).run {
                // Calls the project's show extension with the snackbar_in animation on the inner
                // card.
                show(R.anim.snackbar_in)
            }
            findViewById<View>(R.id.view_color).setBackgroundResource(color)


            if (autoDissmiss) {
                // Each show() creates its own daemon Timer. The removal is posted to the UI thread
                // because view changes must run there. It removes the first view with id cardview
                // that root finds at that moment, looked up through root and not through snack.
                Timer("SettingUp", true).schedule(timeInScreen.toLong()) {
                    activity.runOnUiThread {
                        root?.removeView(root?.findViewById<CardView>(R.id.cardview))
                    }
                }
            }

        }
    }
}
