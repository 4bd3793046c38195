/*
 * View created from layout XML that shows the loading placeholder drawable as its background and
 * draws nothing else.
 */
package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.zalrolia.xsalesstore.R

class PlaceHolderView : View {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundResource(R.drawable.loading_placeholder)
    }
}
