/*
 * Adapts Android's TextWatcher so that subclasses implement only onTextChanged, while the
 * before-change and after-change callbacks do nothing.
 */
package norvilin.zalrolia.com.xsalesstore.utils.extension

import android.text.Editable
import android.text.TextWatcher

abstract class TextChange:TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun afterTextChanged(s: Editable?) { }
    /**
     * Subclasses must implement this; it is the only callback here that does anything.
     */
    abstract override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
}
