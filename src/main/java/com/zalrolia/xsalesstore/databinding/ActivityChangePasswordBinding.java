/*
 * Binds the activity_change_password layout, whose root must be a CoordinatorLayout, to five typed
 * fields: a button, an ErrorBlock and three TextInputEditText inputs. inflate builds the tree and
 * delegates to bind. bind resolves the ids in a fixed order and constructs the object only once
 * all five are found, so a caller never holds a binding with a null field.
 */
package com.zalrolia.xsalesstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.zalrolia.xsalesstore.R;

import norvilin.zalrolia.com.xsalesstore.ui.widget.ErrorBlock;

public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton doChangePassword;

  @NonNull
  public final ErrorBlock errorBlock;

  @NonNull
  public final TextInputEditText inputActualPassword;

  @NonNull
  public final TextInputEditText inputConfirmPassword;

  @NonNull
  public final TextInputEditText inputNewPassword;

  private ActivityChangePasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton doChangePassword, @NonNull ErrorBlock errorBlock,
      @NonNull TextInputEditText inputActualPassword,
      @NonNull TextInputEditText inputConfirmPassword,
      @NonNull TextInputEditText inputNewPassword) {
    this.rootView = rootView;
    this.doChangePassword = doChangePassword;
    this.errorBlock = errorBlock;
    this.inputActualPassword = inputActualPassword;
    this.inputConfirmPassword = inputConfirmPassword;
    this.inputNewPassword = inputNewPassword;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container-derived layout parameters and is not
    // attached; attaching getRoot() is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater uses parent here only for layout parameters because attachToRoot is false.
    // addView below does the attaching, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the first missing view can be named.
    int id;
    // Every failed lookup breaks out of this labelled block and skips the constructor call, and id
    // still holds the id that failed. For example, if input_confirm_password is absent, the
    // lookups from do_change_password through input_actual_password have succeeded, the error
    // names input_confirm_password, and input_new_password is never looked up.
    missingId: {
      id = R.id.do_change_password;
      AppCompatButton doChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (doChangePassword == null) {
        break missingId;
      }

      id = R.id.error_block;
      ErrorBlock errorBlock = ViewBindings.findChildViewById(rootView, id);
      if (errorBlock == null) {
        break missingId;
      }

      id = R.id.input_actual_password;
      TextInputEditText inputActualPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputActualPassword == null) {
        break missingId;
      }

      id = R.id.input_confirm_password;
      TextInputEditText inputConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmPassword == null) {
        break missingId;
      }

      id = R.id.input_new_password;
      TextInputEditText inputNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputNewPassword == null) {
        break missingId;
      }

      // The root is cast only after all children resolve, so a root that is not a
      // CoordinatorLayout throws ClassCastException here rather than the missing-view error.
      return new ActivityChangePasswordBinding((CoordinatorLayout) rootView, doChangePassword,
          errorBlock, inputActualPassword, inputConfirmPassword, inputNewPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
