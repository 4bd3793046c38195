/*
 * Extension helpers for activities that start screens through explicit intents for a reified
 * class, show MaterialDialog alerts with a single OK button, hide the soft keyboard and show
 * CompactSnackbar messages. The four snackbar variants only choose a type and a default title,
 * then hand off to showSnackbar, which builds and shows the snackbar in one chained call.
 */
package norvilin.zalrolia.com.xsalesstore.utils.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.NonNull
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.zalrolia.xsalesstore.R
import norvilin.zalrolia.com.xsalesstore.ui.widget.CompactSnackbar

/**
 * The default requestCode of -1 is negative, so startActivityForResult behaves like a plain start
 * and no result comes back to onActivityResult.
 */
inline fun <reified T : Any> Activity.launchActivity(
    requestCode: Int = -1,
    options: Bundle? = null,
    init: Intent.() -> Unit = {}
) {
    val intent = newIntent<T>(this)
    // The init block runs on the built intent before launch, so callers can add extras or flags,
    // e.g. launchActivity<T> { putExtra("id", 5) }.
    intent.init()
    startActivityForResult(intent, requestCode, options)
}

/**
 * This Context version has no request code and starts the activity without expecting a result.
 */
inline fun <reified T : Any> Context.launchActivity(
    options: Bundle? = null,
    init: Intent.() -> Unit = {}
) {
    val intent = newIntent<T>(this)
    intent.init()
    startActivity(intent, options)
}

/**
 * The reified T supplies its class at runtime, giving an explicit intent aimed at that component.
 */
inline fun <reified T : Any> newIntent(context: Context): Intent =
    Intent(context, T::class.java)


/**
 * Takes the message as a string resource id, while the overload below takes ready text; both
 * default the title to snack_oops.
 */
fun Activity.showMaterialDialog(message: Int, title: Int = R.string.snack_oops) {
    MaterialDialog(this).show{
        title(title)
        message(message)
        positiveButton(android.R.string.ok)
    }
}

fun Activity.showMaterialDialog(message: String, title: Int = R.string.snack_oops) {
    MaterialDialog(this).show{
        title(title)
        message(text = message)
        positiveButton(android.R.string.ok)
    }
}

fun hideKeyboard(activity: Activity) {
    val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // With no focused view, a new unattached View is created so the call below still has a view to
    // read a window token from.
    var view = activity.currentFocus
    if (view == null) {
        view = View(activity)
    }
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Activity.errorSnackbar(
    @StringRes messageRes: Int,
    @StringRes title: Int = R.string.snack_oops
) = showSnackbar(messageRes, title, CompactSnackbar.Type.Error)

fun Activity.warningSnackbar(
    @StringRes messageRes: Int,
    @StringRes title: Int = R.string.snack_oops
) = showSnackbar(messageRes, title, CompactSnackbar.Type.Warning)

/**
 * Only this variant defaults the title to snack_nice; the other three use snack_oops.
 */
fun Activity.informationSnackbar(
    @StringRes messageRes: Int,
    @StringRes title: Int = R.string.snack_nice
) = showSnackbar(messageRes, title, CompactSnackbar.Type.Information)

fun Activity.questionSnackbar(
    @StringRes messageRes: Int,
    @StringRes title: Int = R.string.snack_oops
) = showSnackbar(messageRes, title, CompactSnackbar.Type.Question)

fun Activity.showSnackbar(
    @StringRes messageRes: Int,
    @StringRes title: Int,
    @NonNull type: CompactSnackbar.Type
) {
    CompactSnackbar(this)
        .title(title)
        .message(messageRes)
        .type(type)
        .show()
}
