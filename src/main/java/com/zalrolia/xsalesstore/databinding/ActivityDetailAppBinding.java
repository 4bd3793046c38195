/*
 * Gives typed access to the fifteen required child views of the activity_detail_app layout. These
 * are an image, two text views, two OutlineButton actions, three DetailAppBlockInfo blocks, two
 * DetailAppBlockSectionAboutText sections, three DetailAppBlockSectionAboutItem tiles and two
 * DetailAppBlockInfoButton tiles. Callers get an instance only from inflate or bind: inflate
 * builds the tree and delegates, and bind walks the ids in a fixed order, stopping at the first
 * absent one. Every reference is final and set once, at construction.
 */
package com.zalrolia.xsalesstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolia.xsalesstore.R;
import com.zalrolia.xsalesstore.ui.widget.DetailAppBlockSectionAboutItem;

import norvilin.zalrolia.com.xsalesstore.ui.widget.DetailAppBlockInfo;
import norvilin.zalrolia.com.xsalesstore.ui.widget.DetailAppBlockInfoButton;
import norvilin.zalrolia.com.xsalesstore.ui.widget.DetailAppBlockSectionAboutText;
import norvilin.zalrolia.com.xsalesstore.ui.widget.OutlineButton;

public final class ActivityDetailAppBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as the CoordinatorLayout that bind casts the
   * root to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView appImage;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView company;

  @NonNull
  public final OutlineButton doActionApp;

  @NonNull
  public final OutlineButton doOpen;

  @NonNull
  public final DetailAppBlockInfo releaseDate;

  @NonNull
  public final DetailAppBlockSectionAboutText shortAboutVersion;

  @NonNull
  public final DetailAppBlockSectionAboutText shortDescription;

  @NonNull
  public final DetailAppBlockInfo size;

  @NonNull
  public final DetailAppBlockSectionAboutItem tileCompany;

  @NonNull
  public final DetailAppBlockSectionAboutItem tileCompatibility;

  @NonNull
  public final DetailAppBlockSectionAboutItem tileLanguage;

  @NonNull
  public final DetailAppBlockInfoButton tilePrivacyPolice;

  @NonNull
  public final DetailAppBlockInfoButton tileWebsite;

  @NonNull
  public final DetailAppBlockInfo version;

  /**
   * Private, so each instance comes from bind, which passes only non-null views; the arguments are
   * stored as given in the order listed.
   */
  private ActivityDetailAppBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView appImage, @NonNull TextView appName, @NonNull TextView company,
      @NonNull OutlineButton doActionApp, @NonNull OutlineButton doOpen,
      @NonNull DetailAppBlockInfo releaseDate,
      @NonNull DetailAppBlockSectionAboutText shortAboutVersion,
      @NonNull DetailAppBlockSectionAboutText shortDescription, @NonNull DetailAppBlockInfo size,
      @NonNull DetailAppBlockSectionAboutItem tileCompany,
      @NonNull DetailAppBlockSectionAboutItem tileCompatibility,
      @NonNull DetailAppBlockSectionAboutItem tileLanguage,
      @NonNull DetailAppBlockInfoButton tilePrivacyPolice,
      @NonNull DetailAppBlockInfoButton tileWebsite, @NonNull DetailAppBlockInfo version) {
    this.rootView = rootView;
    this.appImage = appImage;
    this.appName = appName;
    this.company = company;
    this.doActionApp = doActionApp;
    this.doOpen = doOpen;
    this.releaseDate = releaseDate;
    this.shortAboutVersion = shortAboutVersion;
    this.shortDescription = shortDescription;
    this.size = size;
    this.tileCompany = tileCompany;
    this.tileCompatibility = tileCompatibility;
    this.tileLanguage = tileLanguage;
    this.tilePrivacyPolice = tilePrivacyPolice;
    this.tileWebsite = tileWebsite;
    this.version = version;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailAppBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means no layout parameters are taken from a
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent serves only for layout parameters; attaching happens
    // through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_detail_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout, because the ids are searched beneath it and that
   * same view is cast and stored as the root.
   */
  @NonNull
  public static ActivityDetailAppBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the first missing view can be named.
    int id;
    // A failed lookup breaks out to the throw below with id unchanged. For example, if only
    // tile_language is absent, the eleven lookups from app_image to tile_compatibility succeed,
    // the twelfth sets id to R.id.tile_language and breaks, and tile_privacy_police, tile_website
    // and version are never queried.
    missingId: {
      id = R.id.app_image;
      ImageView appImage = ViewBindings.findChildViewById(rootView, id);
      if (appImage == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.company;
      TextView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.do_action_app;
      OutlineButton doActionApp = ViewBindings.findChildViewById(rootView, id);
      if (doActionApp == null) {
        break missingId;
      }

      id = R.id.do_open;
      OutlineButton doOpen = ViewBindings.findChildViewById(rootView, id);
      if (doOpen == null) {
        break missingId;
      }

      id = R.id.release_date;
      DetailAppBlockInfo releaseDate = ViewBindings.findChildViewById(rootView, id);
      if (releaseDate == null) {
        break missingId;
      }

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

      id = R.id.size;
      DetailAppBlockInfo size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.tile_company;
      DetailAppBlockSectionAboutItem tileCompany = ViewBindings.findChildViewById(rootView, id);
      if (tileCompany == null) {
        break missingId;
      }

      id = R.id.tile_compatibility;
      DetailAppBlockSectionAboutItem tileCompatibility = ViewBindings.findChildViewById(rootView, id);
      if (tileCompatibility == null) {
        break missingId;
      }

      id = R.id.tile_language;
      DetailAppBlockSectionAboutItem tileLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tileLanguage == null) {
        break missingId;
      }

      id = R.id.tile_privacy_police;
      DetailAppBlockInfoButton tilePrivacyPolice = ViewBindings.findChildViewById(rootView, id);
      if (tilePrivacyPolice == null) {
        break missingId;
      }

      id = R.id.tile_website;
      DetailAppBlockInfoButton tileWebsite = ViewBindings.findChildViewById(rootView, id);
      if (tileWebsite == null) {
        break missingId;
      }

      id = R.id.version;
      DetailAppBlockInfo version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null; the cast throws
      // ClassCastException if the layout root is not a CoordinatorLayout.
      return new ActivityDetailAppBinding((CoordinatorLayout) rootView, appImage, appName, company,
          doActionApp, doOpen, releaseDate, shortAboutVersion, shortDescription, size, tileCompany,
          tileCompatibility, tileLanguage, tilePrivacyPolice, tileWebsite, version);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message
    // identifies the view, and the absent view is then reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
