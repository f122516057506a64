/*
 * Binds the trademark layout. inflate builds the tree from the trademark resource, and bind
 * requires one TextView, textView1, under a LinearLayout root.
 */
package com.jalbeza.lw.waterfall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.lw.waterfall.R;

import androidx.viewbinding.ViewBindings;

public final class TrademarkBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textView1;

  private TrademarkBinding(@NonNull LinearLayout rootView, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.textView1 = textView1;
  }

  @NonNull
  public static TrademarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static TrademarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It receives the root through addView only when
    // attachToParent is true, and must then be non-null.
    View root = inflater.inflate(R.layout.trademark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static TrademarkBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and goes to the throw below, with id set to
    // textView1.
    missingId: {
      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // A root of any other type fails here with ClassCastException, not the missing-view message.
      return new TrademarkBinding((LinearLayout) rootView, textView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
