/*
 * Binds an ad item layout holding an icon and a title. inflate builds it from item_ad_light, then
 * bind looks up both views by id and wraps them with the RelativeLayout root.
 */
package com.jalbeza.lw.waterfall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.lw.waterfall.R;

import androidx.viewbinding.ViewBindings;

public final class ItemAdLightBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageAdIcon;

  @NonNull
  public final TextView textViewAdTitle;

  private ItemAdLightBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageAdIcon,
      @NonNull TextView textViewAdTitle) {
    this.rootView = rootView;
    this.imageAdIcon = imageAdIcon;
    this.textViewAdTitle = textViewAdTitle;
  }

  @NonNull
  public static ItemAdLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ItemAdLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; it receives the root through
    // addView only if attachToParent is true.
    View root = inflater.inflate(R.layout.item_ad_light, parent, false);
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
  public static ItemAdLightBinding bind(@NonNull View rootView) {
    int id;
    // The icon is looked up first, so if both views are absent the error names imageAdIcon; id
    // always holds the id of the lookup that failed.
    missingId: {
      id = R.id.imageAdIcon;
      ImageView imageAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageAdIcon == null) {
        break missingId;
      }

      id = R.id.textViewAdTitle;
      TextView textViewAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewAdTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout; otherwise this throws
      // ClassCastException.
      return new ItemAdLightBinding((RelativeLayout) rootView, imageAdIcon, textViewAdTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
