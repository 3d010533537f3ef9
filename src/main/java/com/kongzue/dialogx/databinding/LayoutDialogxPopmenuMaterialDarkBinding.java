/*
 * Gives typed access to the views of layout_dialogx_popmenu_material_dark: a body container, a
 * custom-view container and a menu list, under a DialogXBaseRelativeLayout root. The static
 * inflate methods create the layout and hand its root to bind, which can also be called directly
 * on an existing tree. bind looks up three IDs one after another, stops at the first missing one
 * and throws with its resource name. Otherwise it builds the binding, passing the root as both
 * rootView and rootAgain.
 */
package com.kongzue.dialogx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kongzue.dialogx.R;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;
import com.kongzue.dialogx.util.views.MaxRelativeLayout;
import com.kongzue.dialogx.util.views.PopMenuListView;

/**
 * A view binding class to access views from the layout resource
 * /layout/layout_dialogx_popmenu_material_dark.xml.
 */
public final class LayoutDialogxPopmenuMaterialDarkBinding implements ViewBinding {
    /**
     * bind casts the tree's root to DialogXBaseRelativeLayout, so a root of any other class fails
     * with ClassCastException.
     */
    @NonNull
    public final DialogXBaseRelativeLayout rootView;

    @NonNull
    public final MaxRelativeLayout boxBody;

    @NonNull
    public final RelativeLayout boxCustom;

    /**
     * When built by bind, this is the root object again, reached by cast and not by ID.
     */
    @NonNull
    public final DialogXBaseRelativeLayout rootAgain;

    @NonNull
    public final PopMenuListView listMenu;

    public LayoutDialogxPopmenuMaterialDarkBinding(@NonNull DialogXBaseRelativeLayout rootView,
            @NonNull MaxRelativeLayout boxBody, @NonNull RelativeLayout boxCustom,
            @NonNull DialogXBaseRelativeLayout rootAgain, @NonNull PopMenuListView listMenu) {
        this.rootView = rootView;
        this.boxBody = boxBody;
        this.boxCustom = boxCustom;
        this.rootAgain = rootAgain;
        this.listMenu = listMenu;
    }

    @Override
    @NonNull
    public DialogXBaseRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDialogxPopmenuMaterialDarkBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the returned layout is detached and has no
        // parent-derived layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDialogxPopmenuMaterialDarkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout's own root, which bind needs. Adding
        // it to the parent is a separate step, and that step requires a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.layout_dialogx_popmenu_material_dark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDialogxPopmenuMaterialDarkBinding bind(@NonNull View rootView) {
        int id;
        // A break out of this block lands on the throw, with id still set to the lookup that
        // returned null. For example, if only listMenu is absent, box_body and box_custom succeed
        // and listMenu is reported.
        missingId: {
            id = R.id.box_body;
            MaxRelativeLayout boxBody = ViewBindings.findChildViewById(rootView, id);
            if (boxBody == null) {
                break missingId;
            }

            id = R.id.box_custom;
            RelativeLayout boxCustom = ViewBindings.findChildViewById(rootView, id);
            if (boxCustom == null) {
                break missingId;
            }

            // The root is cast here without an ID search, so this step never triggers the
            // missing-ID message.
            DialogXBaseRelativeLayout rootAgain = (DialogXBaseRelativeLayout) rootView;

            id = R.id.listMenu;
            PopMenuListView listMenu = ViewBindings.findChildViewById(rootView, id);
            if (listMenu == null) {
                break missingId;
            }

            // Only reached after all three lookups found their views.
            return new LayoutDialogxPopmenuMaterialDarkBinding((DialogXBaseRelativeLayout) rootView,
                    boxBody, boxCustom, rootAgain, listMenu);
        }
        // Builds the message from the ID's resource name rather than its numeric value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
