/*
 * Loads an image from a URL into the ImageView with Glide, showing the loading placeholder until
 * the image arrives.
 */
package norvilin.zalrolia.com.xsalesstore.utils.extension

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zalrolia.xsalesstore.R

fun ImageView.load(url: String) {
    Glide.with(context)
        .load(url)
        .placeholder(R.drawable.loading_placeholder)
        .into(this)
}
