/*
 * Binds the custom-view dialog layout, whose root DialogXBaseRelativeLayout holds one
 * MaxRelativeLayout slot for caller content. The inflate overloads create the layout and pass it
 * to bind. bind checks only that single child, then casts the root for both root and dialogView.
 */
package com.kongzue.dialogx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kongzue.dialogx.R;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;
import com.kongzue.dialogx.util.views.MaxRelativeLayout;

public final class LayoutDialogxCustomBinding implements ViewBinding {
  @NonNull
  public final DialogXBaseRelativeLayout root;

  @NonNull
  public final MaxRelativeLayout boxCustom;

  /**
   * Same object as root; both come from rootView.
   */
  @NonNull
  public final DialogXBaseRelativeLayout dialogView;

  public LayoutDialogxCustomBinding(@NonNull DialogXBaseRelativeLayout root,
      @NonNull MaxRelativeLayout boxCustom, @NonNull DialogXBaseRelativeLayout dialogView) {
    this.root = root;
    this.boxCustom = boxCustom;
    this.dialogView = dialogView;
  }

  @Override
  @NonNull
  public DialogXBaseRelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutDialogxCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogxCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false uses parent only for layout parameters; attachToParent true then adds the
    // root and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dialogx_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogxCustomBinding bind(@NonNull View rootView) {
    // With a single required ID a plain if is enough; a missing box_custom throws a
    // NullPointerException naming it.
    int id = R.id.box_custom;
    MaxRelativeLayout boxCustom = ViewBindings.findChildViewById(rootView, id);
    if (boxCustom == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // This cast comes after the child check, so a missing box_custom is reported before a root of
    // the wrong type would raise ClassCastException.
    DialogXBaseRelativeLayout dialogView = (DialogXBaseRelativeLayout) rootView;

    return new LayoutDialogxCustomBinding((DialogXBaseRelativeLayout) rootView, boxCustom,
        dialogView);
  }
}
