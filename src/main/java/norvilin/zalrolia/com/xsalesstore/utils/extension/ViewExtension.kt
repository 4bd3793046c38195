/*
 * show sets VISIBLE, then plays the optional animation; hide uses GONE, so the view also gives up
 * its layout space.
 */
package norvilin.zalrolia.com.xsalesstore.utils.extension

import android.view.View
import android.view.animation.AnimationUtils

import androidx.annotation.AnimRes

fun View.show(@AnimRes anim: Int? = null) {
    visibility = View.VISIBLE
    anim?.let { startAnimation(AnimationUtils.loadAnimation(context, it)) }
}

fun View.hide() {
    visibility = View.GONE
}
