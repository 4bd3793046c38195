/*
 * Error banner built from its own layout, hidden and red at start. Assigning error stores the text
 * and puts it in the message view, but does not change the banner's visibility.
 */
package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalrolia.xsalesstore.R

class ErrorBlock : RelativeLayout {

    var error: String = ""
        set(value) {
            field = value
            value.let {
                findViewById<TextView>(R.id.message).text = value
            }
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // This runs in the constructor, so the message child exists before any error setter looks
        // it up.
        inflate(context, R.layout.widget_error_block, this)

        visibility = View.GONE
        setBackgroundResource(R.color.colorRedBlockError)
    }
}
