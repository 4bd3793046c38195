/*
 * Wraps the inflated activity_about layout so callers reach its single required child, the
 * TextView with id version_code, through a typed field instead of a lookup. Both inflate overloads
 * build the view tree and hand it to bind. bind looks up the child, casts the root to
 * ConstraintLayout, and fails fast with the resource name when the child is absent.
 */
package com.zalrolia.xsalesstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolia.xsalesstore.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView versionCode;

  private ActivityAboutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView versionCode) {
    this.rootView = rootView;
    this.versionCode = versionCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters and the attaching is
    // done explicitly below. Passing attachToParent true with a null parent therefore throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the first missing view can be named.
    int id;
    missingId: {
      id = R.id.version_code;
      TextView versionCode = ViewBindings.findChildViewById(rootView, id);
      if (versionCode == null) {
        break missingId;
      }

      return new ActivityAboutBinding((ConstraintLayout) rootView, versionCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
