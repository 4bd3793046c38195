/*
 * Gives every Activity one extension property per view of the app-detail layout, and each getter
 * calls findViewById with the matching R.id on every read, so nothing is cached and each read
 * searches the view tree again. The properties find their views only after setContentView has put
 * that layout on the activity; on an activity with another layout, the ids are not found. The
 * declared type is the cast target, so a view of a different class under one of these ids fails
 * with a ClassCastException where it is read.
 */
package kotlinx.android.synthetic.main.activity_detail_app

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import com.zalrolia.xsalesstore.R
import com.zalrolia.xsalesstore.ui.widget.DetailAppBlockSectionAboutItem

import norvilin.zalrolia.com.xsalesstore.ui.widget.DetailAppBlockInfo
import norvilin.zalrolia.com.xsalesstore.ui.widget.DetailAppBlockInfoButton
import norvilin.zalrolia.com.xsalesstore.ui.widget.DetailAppBlockSectionAboutText
import norvilin.zalrolia.com.xsalesstore.ui.widget.OutlineButton

// The views of activity_detail_app, as the Kotlin Android Extensions named them
val Activity.app_image: ImageView get() = findViewById(R.id.app_image)
val Activity.app_name: TextView get() = findViewById(R.id.app_name)
val Activity.company: TextView get() = findViewById(R.id.company)
val Activity.version: DetailAppBlockInfo get() = findViewById(R.id.version)
val Activity.size: DetailAppBlockInfo get() = findViewById(R.id.size)
val Activity.release_date: DetailAppBlockInfo get() = findViewById(R.id.release_date)
val Activity.short_about_version: DetailAppBlockSectionAboutText get() = findViewById(R.id.short_about_version)
val Activity.short_description: DetailAppBlockSectionAboutText get() = findViewById(R.id.short_description)
/**
 * Unlike the other widgets here, DetailAppBlockSectionAboutItem is imported from
 * com.zalrolia.xsalesstore.ui.widget, so the three tile_ lookups that use it depend on that
 * package.
 */
val Activity.tile_company: DetailAppBlockSectionAboutItem get() = findViewById(R.id.tile_company)
val Activity.tile_compatibility: DetailAppBlockSectionAboutItem get() = findViewById(R.id.tile_compatibility)
val Activity.tile_language: DetailAppBlockSectionAboutItem get() = findViewById(R.id.tile_language)
val Activity.tile_website: DetailAppBlockInfoButton get() = findViewById(R.id.tile_website)
val Activity.tile_privacy_police: DetailAppBlockInfoButton get() = findViewById(R.id.tile_privacy_police)
val Activity.do_open: OutlineButton get() = findViewById(R.id.do_open)
val Activity.do_action_app: OutlineButton get() = findViewById(R.id.do_action_app)
