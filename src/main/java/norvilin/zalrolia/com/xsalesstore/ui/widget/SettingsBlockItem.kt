package norvilin.zalrolia.com.xsalesstore.ui.widget

import android.content.Context
import android.util.AttributeSet

// A settings row: the same clickable icon and text row as DetailAppBlockInfoButton
class SettingsBlockItem(context: Context, attrs: AttributeSet?) : DetailAppBlockInfoButton(context, attrs)
