/*
 * Reads an EditText's text as a String and sets or clears its error through a validator.
 */
package norvilin.zalrolia.com.xsalesstore.utils.extension

import android.widget.EditText

val EditText.input: String get() = text.toString()

fun EditText.validate(validator: (String) -> Boolean, message: String) {
    error = if (validator(input)) null else message
}
