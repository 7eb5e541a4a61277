/*
 * Gives typed access to the two children of the layout_status_view layout, an image view and a
 * progress bar, under a RelativeLayout root. inflate builds the layout and passes it to bind,
 * which looks up both children and constructs the binding only if both exist.
 */
package com.obravik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obravik.app.R;
import com.obravik.view.MyImageView;

public final class LayoutStatusViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MyImageView ivStatus;

  @NonNull
  public final ProgressBar progress;

  private LayoutStatusViewBinding(@NonNull RelativeLayout rootView, @NonNull MyImageView ivStatus,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.ivStatus = ivStatus;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStatusViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStatusViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent to get layout params but attaches by hand, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_status_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStatusViewBinding bind(@NonNull View rootView) {
    int id;
    // ivStatus is checked before progress, so if both are absent the message names ivStatus.
    missingId: {
      id = R.id.ivStatus;
      MyImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new LayoutStatusViewBinding((RelativeLayout) rootView, ivStatus, progress);
    }
    // id holds the lookup that failed, and its resource name goes into the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
