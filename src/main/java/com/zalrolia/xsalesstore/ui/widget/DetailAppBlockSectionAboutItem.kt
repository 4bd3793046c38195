/*
 * Builds a vertical, focusable and clickable item from an inflated layout, with padding, the
 * theme's selectable background, and a title and subtitle read from XML attributes. Assigning
 * value replaces the subtitle text at runtime.
 */
package com.zalrolia.xsalesstore.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import com.zalrolia.xsalesstore.R

import norvilin.zalrolia.com.xsalesstore.ui.widget.px

class DetailAppBlockSectionAboutItem(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * The setter writes the subtitle view on each assignment, while the getter returns only the
     * last assigned value and not text set from the aboutSubtitle attribute.
     */
    var value: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.subtitle).text = value
        }

    init {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        // inflate attaches the layout to this view, so the findViewById calls below and in the
        // value setter depend on it having run first.
        inflate(context, R.layout.widget_detail_about_block_item, this)
        setPadding(16.px, 16.px, 16.px, 16.px)
        orientation = LinearLayout.VERTICAL

        isFocusable = true
        isClickable = true

        // With resolveRefs set to true, resourceId receives the theme's selectable-background
        // drawable, which gives the item its touch feedback.
        val typedValue = TypedValue()
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            typedValue,
            true
        )
        setBackgroundResource(typedValue.resourceId)
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.DetailAppBlockSectionAboutText,
            0, 0
        )
            .run {
                // getString returns null for a missing attribute, which leaves that TextView
                // empty; recycle in finally releases the TypedArray even if a lookup throws.
                try {
                    findViewById<TextView>(R.id.title).text =
                        this.getString(R.styleable.DetailAppBlockSectionAboutText_aboutTitle)
                    findViewById<TextView>(R.id.subtitle).text =
                        this.getString(R.styleable.DetailAppBlockSectionAboutText_aboutSubtitle)
                } finally {
                    recycle()
                }
            }
    }
}
