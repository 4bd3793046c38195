/*
 * dp and px give the same result: 10 at density 2.625 rounds 26.25 to 26.
 */
package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.content.res.Resources

import kotlin.math.roundToInt

// Density-independent pixels to pixels
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).roundToInt()

val Int.dp: Int
    get() = px
