/*
 * Binds a preferences list screen made of a banner container, a ListView and a separator view.
 * inflate builds the tree from list_preferences, and bind finds the three children by id. It
 * throws a NullPointerException that names the first one missing.
 */
package com.jalbeza.lw.waterfall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.lw.waterfall.R;

import androidx.viewbinding.ViewBindings;

public final class ListPreferencesBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerContainer;

  @NonNull
  public final ListView list;

  /**
   * Typed only as View, so the layout may use any view class for it.
   */
  @NonNull
  public final View spaceLine;

  private ListPreferencesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerContainer, @NonNull ListView list, @NonNull View spaceLine) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.list = list;
    this.spaceLine = spaceLine;
  }

  @NonNull
  public static ListPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ListPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, parent may be null; with it true, parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.list_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ListPreferencesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bannerContainer;
      RelativeLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      // Uses the framework id android.R.id.list rather than an app id, so the layout must declare
      // the list with that id.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.spaceLine;
      View spaceLine = ViewBindings.findChildViewById(rootView, id);
      if (spaceLine == null) {
        break missingId;
      }

      return new ListPreferencesBinding((RelativeLayout) rootView, bannerContainer, list,
          spaceLine);
    }
    // Reached only through a break, with id still holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
