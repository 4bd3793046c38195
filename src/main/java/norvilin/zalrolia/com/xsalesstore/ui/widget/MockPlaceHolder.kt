/*
 * Provides an ImageView placeholder that loads the placeholder animation and attaches it to
 * itself. It shows the placeholderImage drawable, defaulting to ic_input_add, and starts animating
 * during construction. dissmis() ends the animation and hides the view.
 */
package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.zalrolia.xsalesstore.R

import norvilin.zalrolia.com.xsalesstore.utils.extension.hide

class MockPlaceHolder : ImageView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val startRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.placeholder)
        // Assigning the animation property attaches it without starting it; start() inside the try
        // block begins playback.
        animation = startRotateAnimation

        val attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.MockPlaceHolder, 0, 0
        )

        try {
            adjustViewBounds = true
            setImageResource(attributes.getResourceId(R.styleable.MockPlaceHolder_placeholderImage, android.R.drawable.ic_input_add))
            start()
        } finally {
            attributes.recycle()
        }

    }

    /**
     * Returns null and does nothing once dissmis() has cleared the animation, because
     * clearAnimation leaves no animation attached.
     */
    fun start() = animation?.start()

    /**
     * Calls clearAnimation before the project's hide extension, so the animation stops before the
     * view is hidden.
     */
    fun dissmis(){
        clearAnimation()
        hide()
    }
}
