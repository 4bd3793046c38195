package norvilin.zalrolia.com.xsalesstore.utils.extension

import android.text.Editable
import android.text.TextWatcher

abstract class TextChange:TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
    override fun afterTextChanged(p0: Editable?) { }
    abstract override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
}
