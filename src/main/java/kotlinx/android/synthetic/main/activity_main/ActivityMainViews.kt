/*
 * Extension properties that fetch the main screen's views by id on every read, for an activity
 * whose content is that layout; nothing is cached, and an activity with another layout finds none
 * of them.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalrolia.xsalesstore.R

import norvilin.zalrolia.com.xsalesstore.ui.widget.MockPlaceHolder

// The views of activity_main, as the Kotlin Android Extensions named them
val Activity.swipe_refresh_layout: SwipeRefreshLayout get() = findViewById(R.id.swipe_refresh_layout)
/**
 * The id itself is spelled placeholer, so renaming it in the layout means changing the R.id used
 * here as well.
 */
val Activity.placeholer: MockPlaceHolder get() = findViewById(R.id.placeholer)
val Activity.to_profile: ImageView get() = findViewById(R.id.to_profile)
val Activity.rv_apps: RecyclerView get() = findViewById(R.id.rv_apps)
val Activity.block_no_apps: LinearLayout get() = findViewById(R.id.block_no_apps)
val Activity.nested_scroll: NestedScrollView get() = findViewById(R.id.nested_scroll)
