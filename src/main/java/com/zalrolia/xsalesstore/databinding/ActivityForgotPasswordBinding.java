/*
 * Binds the activity_forgot_password layout, under a CoordinatorLayout root, to four required
 * children: an AppCompatButton, an ErrorBlock, a TextInputEditText and a LinearLayout. inflate
 * creates the tree and calls bind. bind checks do_forgot, error_block, input_email and to_login in
 * that order and builds the binding only when each one is found; otherwise it throws with the
 * first missing name.
 */
package com.zalrolia.xsalesstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.zalrolia.xsalesstore.R;

import norvilin.zalrolia.com.xsalesstore.ui.widget.ErrorBlock;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton doForgot;

  @NonNull
  public final ErrorBlock errorBlock;

  @NonNull
  public final TextInputEditText inputEmail;

  /**
   * A view with id to_login that is not a LinearLayout would throw ClassCastException when bind
   * assigns the lookup result.
   */
  @NonNull
  public final LinearLayout toLogin;

  private ActivityForgotPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton doForgot, @NonNull ErrorBlock errorBlock,
      @NonNull TextInputEditText inputEmail, @NonNull LinearLayout toLogin) {
    this.rootView = rootView;
    this.doForgot = doForgot;
    this.errorBlock = errorBlock;
    this.inputEmail = inputEmail;
    this.toLogin = toLogin;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent is used only for layout parameters; addView below attaches
    // the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the first missing view can be named.
    int id;
    // If to_login is missing, the three earlier lookups have already succeeded and the message
    // names to_login.
    missingId: {
      id = R.id.do_forgot;
      AppCompatButton doForgot = ViewBindings.findChildViewById(rootView, id);
      if (doForgot == null) {
        break missingId;
      }

      id = R.id.error_block;
      ErrorBlock errorBlock = ViewBindings.findChildViewById(rootView, id);
      if (errorBlock == null) {
        break missingId;
      }

      id = R.id.input_email;
      TextInputEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.to_login;
      LinearLayout toLogin = ViewBindings.findChildViewById(rootView, id);
      if (toLogin == null) {
        break missingId;
      }

      return new ActivityForgotPasswordBinding((CoordinatorLayout) rootView, doForgot, errorBlock,
          inputEmail, toLogin);
    }
    // Reached only through a break, so id holds the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
