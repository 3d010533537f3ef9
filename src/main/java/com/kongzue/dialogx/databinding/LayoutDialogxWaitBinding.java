/*
 * Binds the layout_dialogx_wait layout, exposing its root plus the bkg container, the
 * box_customView and box_progress holders and the txt_info text view. inflate builds the tree and
 * calls bind, which finds the four children in that order and constructs the binding only when all
 * exist. The root doubles as container and must be a DialogXBaseRelativeLayout.
 */
package com.kongzue.dialogx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kongzue.dialogx.R;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;
import com.kongzue.dialogx.util.views.MaxRelativeLayout;

public final class LayoutDialogxWaitBinding implements ViewBinding {
  @NonNull
  public final DialogXBaseRelativeLayout rootView;

  @NonNull
  public final MaxRelativeLayout bkg;

  @NonNull
  public final RelativeLayout boxCustomView;

  @NonNull
  public final RelativeLayout boxProgress;

  @NonNull
  public final DialogXBaseRelativeLayout container;

  @NonNull
  public final TextView txtInfo;

  public LayoutDialogxWaitBinding(@NonNull DialogXBaseRelativeLayout rootView,
      @NonNull MaxRelativeLayout bkg, @NonNull RelativeLayout boxCustomView,
      @NonNull RelativeLayout boxProgress, @NonNull DialogXBaseRelativeLayout container,
      @NonNull TextView txtInfo) {
    this.rootView = rootView;
    this.bkg = bkg;
    this.boxCustomView = boxCustomView;
    this.boxProgress = boxProgress;
    this.container = container;
    this.txtInfo = txtInfo;
  }

  @Override
  @NonNull
  public DialogXBaseRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogxWaitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogxWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps inflation from attaching. parent, if given, only shapes layout
    // params, and the addView below requires it to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.layout_dialogx_wait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogxWaitBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.bkg;
      // Declared as MaxRelativeLayout: the generic lookup casts to that type, so a differently
      // typed view with this ID throws ClassCastException.
      MaxRelativeLayout bkg = ViewBindings.findChildViewById(rootView, id);
      if (bkg == null) {
        break missingId;
      }

      id = R.id.box_customView;
      RelativeLayout boxCustomView = ViewBindings.findChildViewById(rootView, id);
      if (boxCustomView == null) {
        break missingId;
      }

      id = R.id.box_progress;
      RelativeLayout boxProgress = ViewBindings.findChildViewById(rootView, id);
      if (boxProgress == null) {
        break missingId;
      }

      // Taken from the root without a search, after bkg, box_customView and box_progress were
      // found. A missing one of those is therefore reported before a wrongly typed root fails this
      // cast.
      DialogXBaseRelativeLayout container = (DialogXBaseRelativeLayout) rootView;

      id = R.id.txt_info;
      TextView txtInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo == null) {
        break missingId;
      }

      return new LayoutDialogxWaitBinding((DialogXBaseRelativeLayout) rootView, bkg, boxCustomView,
          boxProgress, container, txtInfo);
    }
    // id keeps the ID of the failed lookup; for example, a layout without txt_info reports
    // "Missing required view with ID: <package>:id/txt_info".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
