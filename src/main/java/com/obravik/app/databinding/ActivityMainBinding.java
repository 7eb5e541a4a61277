/*
 * Holds typed references to the views of the activity_main layout, so callers avoid repeated id
 * lookups. A caller gets an instance from inflate, which builds the layout and then hands it to
 * bind, or from bind on a tree that is already inflated. bind resolves every required child before
 * it calls the private constructor, so no instance exists with a missing view. The references are
 * final and set once, and getRoot returns the top-level RelativeLayout.
 */
package com.obravik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obravik.app.R;
import com.obravik.view.MyStatusView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top of the tree passed to bind. bind casts it to RelativeLayout, so a layout whose root is
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerAdViewContainer;

  @NonNull
  public final AppCompatButton btnCheck;

  @NonNull
  public final CardView cvInfo;

  @NonNull
  public final CardView cvResult;

  @NonNull
  public final MyStatusView face;

  @NonNull
  public final MyStatusView finger;

  @NonNull
  public final MyStatusView iris;

  @NonNull
  public final TextView tvAndroidVersion;

  @NonNull
  public final TextView tvDeviceName;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerAdViewContainer, @NonNull AppCompatButton btnCheck,
      @NonNull CardView cvInfo, @NonNull CardView cvResult, @NonNull MyStatusView face,
      @NonNull MyStatusView finger, @NonNull MyStatusView iris, @NonNull TextView tvAndroidVersion,
      @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.bannerAdViewContainer = bannerAdViewContainer;
    this.btnCheck = btnCheck;
    this.cvInfo = cvInfo;
    this.cvResult = cvResult;
    this.face = face;
    this.finger = finger;
    this.iris = iris;
    this.tvAndroidVersion = tvAndroidVersion;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout params from the parent without
    // adding the view. The add happens below only when requested, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches. When a view is absent and the block is left early,
    // id still names the view that was not found.
    missingId: {
      id = R.id.bannerAdViewContainer;
      RelativeLayout bannerAdViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdViewContainer == null) {
        break missingId;
      }

      id = R.id.btnCheck;
      AppCompatButton btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.cvInfo;
      CardView cvInfo = ViewBindings.findChildViewById(rootView, id);
      if (cvInfo == null) {
        break missingId;
      }

      id = R.id.cvResult;
      CardView cvResult = ViewBindings.findChildViewById(rootView, id);
      if (cvResult == null) {
        break missingId;
      }

      id = R.id.face;
      MyStatusView face = ViewBindings.findChildViewById(rootView, id);
      if (face == null) {
        break missingId;
      }

      id = R.id.finger;
      MyStatusView finger = ViewBindings.findChildViewById(rootView, id);
      if (finger == null) {
        break missingId;
      }

      id = R.id.iris;
      MyStatusView iris = ViewBindings.findChildViewById(rootView, id);
      if (iris == null) {
        break missingId;
      }

      id = R.id.tvAndroidVersion;
      TextView tvAndroidVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAndroidVersion == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new ActivityMainBinding((RelativeLayout) rootView, bannerAdViewContainer, btnCheck,
          cvInfo, cvResult, face, finger, iris, tvAndroidVersion, tvDeviceName);
    }
    // Turns the numeric id into its resource name, of the form package:id/btnCheck when btnCheck
    // is the first view not found. The exception message then names the view rather than an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
