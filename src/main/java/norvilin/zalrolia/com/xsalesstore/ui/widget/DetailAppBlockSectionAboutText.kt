/*
 * Renders a vertical, clickable section with a title and a subtitle, both read from XML
 * attributes. It can cap the subtitle at a number of lines. The text property later replaces the
 * subtitle, and padding and background are set up as in the other detail blocks.
 */
package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import com.zalrolia.xsalesstore.R

class DetailAppBlockSectionAboutText : LinearLayout {
    /**
     * The setter pushes the new string into the subtitle TextView. Any line cap from aboutMaxLines
     * stays in force.
     */
    var text: String = ""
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
        inflate(context, R.layout.widget_detail_about_block_text, this)
        setPadding(16.px, 16.px, 16.px, 16.px)
        orientation = VERTICAL

        isFocusable = true
        isClickable = true

        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)

        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.DetailAppBlockSectionAboutText, 0, 0
        )

        try {
            findViewById<TextView>(R.id.title).text = attributes.getString(R.styleable.DetailAppBlockSectionAboutText_aboutTitle)
            findViewById<TextView>(R.id.subtitle).text = attributes.getString(R.styleable.DetailAppBlockSectionAboutText_aboutSubtitle)
            // 0 is both the default and the "not set" marker. For example, aboutMaxLines=3 limits
            // the subtitle to 3 lines, while an absent or zero value keeps the layout's own
            // maxLines.
            val maxLines = attributes.getInt(R.styleable.DetailAppBlockSectionAboutText_aboutMaxLines, 0)
            if(maxLines != 0){
                findViewById<TextView>(R.id.subtitle).maxLines = maxLines
            }
        } finally {
            attributes.recycle()
        }

    }

}
