/*
 * Binds the splash screen layout, whose root is also the only view it exposes. inflate creates the
 * view tree, and bind casts the root to RelativeLayout and stores it as both rootView and
 * splashScreen.
 */
package com.jalbeza.lw.waterfall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.lw.waterfall.R;

public final class ActivitySplashscreenBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout splashScreen;

  private ActivitySplashscreenBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout splashScreen) {
    this.rootView = rootView;
    this.splashScreen = splashScreen;
  }

  @NonNull
  public static ActivitySplashscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ActivitySplashscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view directly. When attachToParent is true, parent must be
    // non-null, because the view is then added by hand.
    View root = inflater.inflate(R.layout.activity_splashscreen, parent, false);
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
  public static ActivitySplashscreenBinding bind(@NonNull View rootView) {
    // The explicit check makes a null root fail with a named NullPointerException instead of
    // failing inside the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout splashScreen = (RelativeLayout) rootView;

    return new ActivitySplashscreenBinding((RelativeLayout) rootView, splashScreen);
  }
}
