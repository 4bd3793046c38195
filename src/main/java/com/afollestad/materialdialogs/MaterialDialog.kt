/*
 * Throws IllegalArgumentException unless a literal is given or the resource ID is non-null and
 * non-zero.
 */
package com.afollestad.materialdialogs

fun assertOneSet(
  method: String,
  literal: Any?,
  resId: Int?
) {
  if ((resId == null || resId == 0) && literal == null) {
    throw IllegalArgumentException("$method: You must specify a resource ID or literal value")
  }
}
