/*
 * Binds the activity_edit_profile layout, rooted at a CoordinatorLayout, to three required
 * children: a SettingsBlockItem, a CircleImageView and a TextInputEditText. inflate creates the
 * view tree and passes its root to bind. bind resolves the ids in the order do_sign_off,
 * profile_image, profile_name and either returns a fully populated binding or throws naming the
 * first missing id.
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

import com.google.android.material.textfield.TextInputEditText;
import com.zalrolia.xsalesstore.R;

import de.hdodenhof.circleimageview.CircleImageView;

import norvilin.zalrolia.com.xsalesstore.ui.widget.SettingsBlockItem;

public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SettingsBlockItem doSignOff;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final TextInputEditText profileName;

  private ActivityEditProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SettingsBlockItem doSignOff, @NonNull CircleImageView profileImage,
      @NonNull TextInputEditText profileName) {
    this.rootView = rootView;
    this.doSignOff = doSignOff;
    this.profileImage = profileImage;
    this.profileName = profileName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and attaches nothing, leaving the root without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false only gives the root matching layout parameters.
    // Attachment happens below, and it throws NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the first missing view can be named.
    int id;
    // id keeps the value of the failed lookup when break jumps past the return. For example, a
    // missing profile_image stops the block before profile_name is looked up.
    missingId: {
      id = R.id.do_sign_off;
      SettingsBlockItem doSignOff = ViewBindings.findChildViewById(rootView, id);
      if (doSignOff == null) {
        break missingId;
      }

      id = R.id.profile_image;
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextInputEditText profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      return new ActivityEditProfileBinding((CoordinatorLayout) rootView, doSignOff, profileImage,
          profileName);
    }
    // The message carries the resource name rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
