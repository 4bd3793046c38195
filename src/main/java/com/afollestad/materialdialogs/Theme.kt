/*
 * Chooses the dialog theme from the context's primary text color.
 */
package com.afollestad.materialdialogs

import android.content.Context

import androidx.annotation.StyleRes

import com.afollestad.materialdialogs.utils.MDUtil
import com.afollestad.materialdialogs.utils.MDUtil.isColorDark

enum class Theme(@StyleRes val styleRes: Int) {
  LIGHT(R.style.MD_Light),
  DARK(R.style.MD_Dark);

  companion object {
    fun inferTheme(context: Context): Theme {
      val primaryFgColor =
        MDUtil.resolveColor(context, attr = android.R.attr.textColorPrimary)
      // Dark primary text implies a light background, so LIGHT is returned; light text yields
      // DARK.
      return if (primaryFgColor.isColorDark()) LIGHT else DARK
    }
  }
}
