/*
 * Binds the launcher layout. inflate builds the tree from android_launcher_layout, and bind finds
 * four required child views by id, reusing the root itself as launcherMainLayout. Both inflate
 * overloads end in bind, so a layout missing a required view fails at inflation time, naming the
 * first missing id.
 */
package com.jalbeza.lw.waterfall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.lw.waterfall.R;

import androidx.viewbinding.ViewBindings;

public final class AndroidLauncherLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerContainer;

  @NonNull
  public final Button buttonSaveRestart;

  /**
   * Same object as the root view, cast to RelativeLayout, not a separate child.
   */
  @NonNull
  public final RelativeLayout launcherMainLayout;

  @NonNull
  public final RelativeLayout layoutGdxHelper;

  @NonNull
  public final ProgressBar progressBar;

  private AndroidLauncherLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerContainer, @NonNull Button buttonSaveRestart,
      @NonNull RelativeLayout launcherMainLayout, @NonNull RelativeLayout layoutGdxHelper,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.buttonSaveRestart = buttonSaveRestart;
    this.launcherMainLayout = launcherMainLayout;
    this.layoutGdxHelper = layoutGdxHelper;
    this.progressBar = progressBar;
  }

  @NonNull
  public static AndroidLauncherLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static AndroidLauncherLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params to the root. It is attached only afterwards
    // and only if attachToParent is true, so parent may be null only when that flag is false.
    View root = inflater.inflate(R.layout.android_launcher_layout, parent, false);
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
  public static AndroidLauncherLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id pointing at the missing
    // view. Lookups run in field order and stop at the first gap.
    missingId: {
      id = R.id.bannerContainer;
      RelativeLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.buttonSaveRestart;
      Button buttonSaveRestart = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveRestart == null) {
        break missingId;
      }

      // There is no lookup here, so id is not updated; a root that is not a RelativeLayout fails
      // with ClassCastException rather than the missing-view error.
      RelativeLayout launcherMainLayout = (RelativeLayout) rootView;

      id = R.id.layoutGdxHelper;
      RelativeLayout layoutGdxHelper = ViewBindings.findChildViewById(rootView, id);
      if (layoutGdxHelper == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new AndroidLauncherLayoutBinding((RelativeLayout) rootView, bannerContainer,
          buttonSaveRestart, launcherMainLayout, layoutGdxHelper, progressBar);
    }
    // getResourceName gives a package:type/entry name for the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
