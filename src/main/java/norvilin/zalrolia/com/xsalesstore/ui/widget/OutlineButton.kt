/*
 * Renders a clickable outline button whose label, text colour, background drawable and enabled
 * state all come from a Type. Assigning type updates all four together. init() inflates the layout
 * and fixes the size at 100.dp by 32.dp. It then applies the XML text and colour, and finally maps
 * outlineType to a Type, which overwrites them.
 */
package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrolia.xsalesstore.R

class OutlineButton : RelativeLayout {
    enum class Type {
        UPDATE, DOWNGRADE, DOWNGRADING, UPDATE_ALL, OPEN, INSTALL, UNINSTALL, INSTALLING, UPDATING
    }

    /**
     * The OPEN initializer does not run the setter, so the views keep their layout or XML values
     * until type is assigned. INSTALLING, UPDATING and DOWNGRADING disable the button and use the
     * grey btn_outline_dissable background. Every other type enables it.
     */
    var type: Type = Type.OPEN
        set(value) {
            field = value
            // isEnabled is changed as a side effect inside each branch before the colour resource
            // is returned, so the colour and the enabled state always change together.
            findViewById<TextView>(R.id.text_view).setTextColor(ContextCompat.getColor(context, when (value) {
                Type.UPDATE -> {
                    isEnabled = true
                    R.color.colorButtonUpdate
                }
                Type.DOWNGRADE -> {
                    isEnabled = true
                    R.color.colorButtonDowngrade
                }
                Type.UPDATE_ALL -> {
                    isEnabled = true
                    android.R.color.white
                }
                Type.OPEN -> {
                    isEnabled = true
                    R.color.colorButtonOpen
                }
                Type.INSTALL -> {
                    isEnabled = true
                    android.R.color.white
                }
                Type.UNINSTALL -> {
                    isEnabled = true
                    R.color.colorButtonUninstall
                }
                Type.INSTALLING -> {
                    isEnabled = false
                    R.color.colorTextBlockText
                }
                Type.UPDATING -> {
                    isEnabled = false
                    R.color.colorTextBlockText
                }
                Type.DOWNGRADING -> {
                    isEnabled = false
                    R.color.colorTextBlockText
                }
            }))
            findViewById<TextView>(R.id.text_view).text = context.getString(when (value) {
                Type.UPDATE -> R.string.text_update
                Type.DOWNGRADE -> R.string.text_downgrade
                Type.UPDATE_ALL -> R.string.text_update_all
                Type.OPEN -> R.string.text_open
                Type.INSTALL -> R.string.text_install
                Type.UNINSTALL -> R.string.text_uninstall
                Type.INSTALLING -> R.string.text_installing
                Type.UPDATING -> R.string.text_updating
                Type.DOWNGRADING -> R.string.text_downgrading
            }).uppercase()

            background = ContextCompat.getDrawable(context ,when (value) {
                Type.UPDATE -> R.drawable.btn_outline_green
                Type.DOWNGRADE -> R.drawable.btn_outline_yellow
                Type.UPDATE_ALL -> R.drawable.btn_outline_update_all
                Type.OPEN -> R.drawable.btn_outline_gray
                Type.INSTALL -> R.drawable.btn_outline_install
                Type.UNINSTALL -> R.drawable.btn_outline_uninstall
                Type.INSTALLING -> R.drawable.btn_outline_dissable
                Type.UPDATING -> R.drawable.btn_outline_dissable
                Type.DOWNGRADING -> R.drawable.btn_outline_dissable
            })
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.widget_outline_button, this)
        // When the button is inflated from XML, its parent adds it with params built from the XML
        // attributes, which replace these. The minimum width and height set below still apply.
        layoutParams = LayoutParams(100.dp, 32.dp)

        minimumWidth = 100.dp
        minimumHeight = 32.dp

        isClickable = true
        isFocusable = true

        val attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.OutlineButton, 0, 0)
        try {
            findViewById<TextView>(R.id.text_view).text = attributes.getString(R.styleable.OutlineButton_outlineText)
            // outlineColor sets only the initial text colour. For any outlineType from 1 to 5,
            // including the default of 1, the type assignment below replaces it.
            findViewById<TextView>(R.id.text_view).setTextColor(attributes.getColor(R.styleable.OutlineButton_outlineColor, ContextCompat.getColor(context, R.color.colorTextBlockText)))
            // Both 1 and 2 give UPDATE, and a missing attribute reads as 1, so the label becomes
            // the upper-cased text_update. Values outside 1 to 5 leave type at OPEN without
            // running its setter, so the outlineText and outlineColor values stay.
            when (attributes.getInt(R.styleable.OutlineButton_outlineType, 1)) {
                1 -> type = Type.UPDATE
                2 -> type = Type.UPDATE
                3 -> type = Type.INSTALL
                4 -> type = Type.OPEN
                5 -> type = Type.UNINSTALL
            }
        } finally {
            attributes.recycle()
        }

    }
}
