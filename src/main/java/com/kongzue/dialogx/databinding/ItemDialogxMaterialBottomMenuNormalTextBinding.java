/*
 * Wraps one inflated bottom-menu item row (a LinearLayout holding an icon, a selection mark, a
 * right-side spacer and a text label) in an object whose final fields reach those child views.
 * Either inflate overload builds the row from its layout resource and hands it to bind. bind looks
 * up each child by ID in a fixed order and builds the object only when all four are found. The
 * first absent ID stops binding with a NullPointerException that names it.
 */
package com.kongzue.dialogx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kongzue.dialogx.R;

public final class ItemDialogxMaterialBottomMenuNormalTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView selection;

  @NonNull
  public final Space rightPadding;

  @NonNull
  public final TextView text;

  public ItemDialogxMaterialBottomMenuNormalTextBinding(@NonNull LinearLayout root,
      @NonNull ImageView icon, @NonNull ImageView selection, @NonNull Space rightPadding,
      @NonNull TextView text) {
    this.root = root;
    this.icon = icon;
    this.selection = selection;
    this.rightPadding = rightPadding;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemDialogxMaterialBottomMenuNormalTextBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogxMaterialBottomMenuNormalTextBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false lets parent supply layout parameters for the new row without
    // adding it; the add happens only below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_dialogx_material_bottom_menu_normal_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogxMaterialBottomMenuNormalTextBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the constructor, so control
    // lands on the error path with id still set to the ID that failed; lookups after it are not
    // tried.
    missingId: {
      id = R.id.img_dialogx_menu_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.img_dialogx_menu_selection;
      ImageView selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.space_dialogx_right_padding;
      Space rightPadding = ViewBindings.findChildViewById(rootView, id);
      if (rightPadding == null) {
        break missingId;
      }

      id = R.id.txt_dialogx_menu_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires rootView itself to be a
      // LinearLayout, otherwise it throws ClassCastException.
      return new ItemDialogxMaterialBottomMenuNormalTextBinding((LinearLayout) rootView, icon,
          selection, rightPadding, text);
    }
    // Example: if icon is found but selection is not, id still holds
    // R.id.img_dialogx_menu_selection, so the message names that entry in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
