/*
 * Binds one context-menu item row (a LinearLayout with an icon, a right-side spacer and a text
 * label) to an object whose final fields reach those views. The inflate overloads build the row
 * from its layout resource and pass it to bind. bind checks each child ID in turn and throws a
 * NullPointerException naming the first one absent, so callers receive either a fully bound row or
 * an error.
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

public final class ItemDialogxMaterialContextMenuNormalTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Same object as root: bind fills both from rootView, so there is no separate container to look
   * up.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Space rightPadding;

  @NonNull
  public final TextView text;

  public ItemDialogxMaterialContextMenuNormalTextBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout content, @NonNull ImageView icon, @NonNull Space rightPadding,
      @NonNull TextView text) {
    this.root = root;
    this.content = content;
    this.icon = icon;
    this.rightPadding = rightPadding;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemDialogxMaterialContextMenuNormalTextBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogxMaterialContextMenuNormalTextBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false uses parent only as a source of layout parameters; attachToParent true
    // then adds the row itself and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_dialogx_material_context_menu_normal_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogxMaterialContextMenuNormalTextBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a rootView that is not a LinearLayout fails with
      // ClassCastException even when every child ID is present.
      LinearLayout content = (LinearLayout) rootView;
      id = R.id.img_dialogx_menu_icon;
      // A view of another class under this ID would fail the assignment with ClassCastException
      // rather than take the missing-view path.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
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

      return new ItemDialogxMaterialContextMenuNormalTextBinding((LinearLayout) rootView, content,
          icon, rightPadding, text);
    }
    // Example: if icon and rightPadding are found but text is not, id holds
    // R.id.txt_dialogx_menu_text and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
