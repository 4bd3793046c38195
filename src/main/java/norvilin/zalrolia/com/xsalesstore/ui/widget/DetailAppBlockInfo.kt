/*
 * Renders a vertical, clickable info block with an icon, a title and a subtitle. It inflates its
 * layout into itself, sets 16.px padding on every side and uses the theme's
 * selectableItemBackground for touch feedback. All three parts start from XML attributes, and the
 * value property can replace the subtitle at runtime.
 */
package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zalrolia.xsalesstore.R

class DetailAppBlockInfo : LinearLayout {
    /**
     * The setter writes through to the subtitle TextView, replacing the infoSubtitle text. Reading
     * the property returns the last assigned string, which starts empty even when the XML gave a
     * subtitle.
     */
    var value: String = ""
        set(value) {
            field = value
            value.let {
                findViewById<TextView>(R.id.subtitle).text = value
            }
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.widget_detail_app_block_info, this)
        setPadding(16.px, 16.px, 16.px, 16.px)
        orientation = VERTICAL

        isFocusable = true
        isClickable = true

        val outValue = TypedValue()
        // With resolveRefs true, outValue.resourceId holds the drawable resource behind the theme
        // attribute, which setBackgroundResource can use.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)

        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.DetailAppBlockInfo, 0, 0
        )

        // The finally block recycles the TypedArray even when a view lookup throws. A missing
        // attribute gives a null drawable or null text.
        try {
            findViewById<ImageView>(R.id.icon).setImageDrawable(attributes.getDrawable(R.styleable.DetailAppBlockInfo_infoIcon))
            findViewById<TextView>(R.id.title).text = attributes.getString(R.styleable.DetailAppBlockInfo_infoTitle)
            findViewById<TextView>(R.id.subtitle).text = attributes.getString(R.styleable.DetailAppBlockInfo_infoSubtitle)
        } finally {
            attributes.recycle()
        }

    }
}
