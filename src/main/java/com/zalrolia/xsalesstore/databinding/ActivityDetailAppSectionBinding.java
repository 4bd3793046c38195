/*
 * Binds the activity_detail_app_section layout, under a CoordinatorLayout root, to its two
 * DetailAppBlockSectionAboutText children, short_about_version and short_description. inflate
 * creates the tree and calls bind, which looks up both ids in that order and throws with the first
 * absent name. A returned binding therefore always has both fields set.
 */
package com.zalrolia.xsalesstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolia.xsalesstore.R;

import norvilin.zalrolia.com.xsalesstore.ui.widget.DetailAppBlockSectionAboutText;

public final class ActivityDetailAppSectionBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DetailAppBlockSectionAboutText shortAboutVersion;

  @NonNull
  public final DetailAppBlockSectionAboutText shortDescription;

  private ActivityDetailAppSectionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DetailAppBlockSectionAboutText shortAboutVersion,
      @NonNull DetailAppBlockSectionAboutText shortDescription) {
    this.rootView = rootView;
    this.shortAboutVersion = shortAboutVersion;
    this.shortDescription = shortDescription;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailAppSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailAppSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters; the explicit addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_detail_app_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailAppSectionBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the first missing view can be named.
    int id;
    // With two lookups, a missing short_about_version is reported and short_description is not
    // checked. If only short_description is missing, the message names short_description.
    missingId: {
      id = R.id.short_about_version;
      DetailAppBlockSectionAboutText shortAboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (shortAboutVersion == null) {
        break missingId;
      }

      id = R.id.short_description;
      DetailAppBlockSectionAboutText shortDescription = ViewBindings.findChildViewById(rootView, id);
      if (shortDescription == null) {
        break missingId;
      }

      // Runs only after both lookups succeed; a root of another type throws ClassCastException at
      // this cast.
      return new ActivityDetailAppSectionBinding((CoordinatorLayout) rootView, shortAboutVersion,
          shortDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
