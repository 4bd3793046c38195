/*
 * Renders a horizontal, clickable row that shows an icon next to a text. It inflates its layout
 * into itself, sets 16.px padding and uses the theme's selectableItemBackground as its background.
 * The text and icon are read once from XML attributes at construction, and nothing changes them
 * later.
 */
package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zalrolia.xsalesstore.R

open class DetailAppBlockInfoButton : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.widget_detail_block_info_button, this)
        setPadding(16.px, 16.px, 16.px, 16.px)
        orientation = HORIZONTAL

        isFocusable = true
        isClickable = true

        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)

        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.DetailAppBlockInfoButton, 0, 0
        )

        try {
            findViewById<TextView>(R.id.text_view).text = attributes.getString(R.styleable.DetailAppBlockInfoButton_buttonText)
            // When buttonIcon is not set, the icon falls back to the platform's ic_input_add
            // drawable.
            findViewById<ImageView>(R.id.icon).setImageResource(attributes.getResourceId(R.styleable.DetailAppBlockInfoButton_buttonIcon, android.R.drawable.ic_input_add))
        } finally {
            attributes.recycle()
        }
    }
}
