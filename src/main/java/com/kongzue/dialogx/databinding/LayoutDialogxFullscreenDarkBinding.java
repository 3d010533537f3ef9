/*
 * Gives typed access to the views of layout_dialogx_fullscreen_dark. The static inflate methods
 * create that layout and hand its root to bind, and bind can also be used on an existing tree.
 * bind resolves five child IDs one after another and stops at the first that is missing, then
 * throws with that ID's resource name. On success the constructor stores the root and the five
 * views in final fields, and getRoot returns the root.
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
import com.kongzue.dialogx.util.views.ActivityScreenShotImageView;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;
import com.kongzue.dialogx.util.views.MaxRelativeLayout;

/**
 * A view binding class to access views from the layout resource
 * /layout/layout_dialogx_fullscreen_dark.xml.
 */
public final class LayoutDialogxFullscreenDarkBinding implements ViewBinding {
    /**
     * This root is a RelativeLayout. bind casts the tree's root to that type, so a root of another
     * type fails with ClassCastException.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final MaxRelativeLayout bkg;

    @NonNull
    public final RelativeLayout boxBkg;

    @NonNull
    public final RelativeLayout boxCustom;

    @NonNull
    public final DialogXBaseRelativeLayout boxRoot;

    @NonNull
    public final ActivityScreenShotImageView imgZoomActivity;

    public LayoutDialogxFullscreenDarkBinding(@NonNull RelativeLayout rootView, @NonNull MaxRelativeLayout bkg,
            @NonNull RelativeLayout boxBkg, @NonNull RelativeLayout boxCustom,
            @NonNull DialogXBaseRelativeLayout boxRoot,
            @NonNull ActivityScreenShotImageView imgZoomActivity) {
        this.rootView = rootView;
        this.bkg = bkg;
        this.boxBkg = boxBkg;
        this.boxCustom = boxCustom;
        this.boxRoot = boxRoot;
        this.imgZoomActivity = imgZoomActivity;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDialogxFullscreenDarkBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the result is a detached tree without
        // parent-derived layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDialogxFullscreenDarkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the returned view the layout's root even when a
        // parent is supplied. Attaching is then done by addView, which needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_dialogx_fullscreen_dark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDialogxFullscreenDarkBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this labeled block by break skips the return and falls through to the throw. id
        // keeps the value of the lookup that failed: if only img_zoom_activity is absent, the
        // first four steps pass and the message names img_zoom_activity.
        missingId: {
            id = R.id.bkg;
            MaxRelativeLayout bkg = ViewBindings.findChildViewById(rootView, id);
            if (bkg == null) {
                break missingId;
            }

            id = R.id.box_bkg;
            RelativeLayout boxBkg = ViewBindings.findChildViewById(rootView, id);
            if (boxBkg == null) {
                break missingId;
            }

            id = R.id.box_custom;
            RelativeLayout boxCustom = ViewBindings.findChildViewById(rootView, id);
            if (boxCustom == null) {
                break missingId;
            }

            id = R.id.box_root;
            DialogXBaseRelativeLayout boxRoot = ViewBindings.findChildViewById(rootView, id);
            if (boxRoot == null) {
                break missingId;
            }

            id = R.id.img_zoom_activity;
            ActivityScreenShotImageView imgZoomActivity = ViewBindings.findChildViewById(rootView, id);
            if (imgZoomActivity == null) {
                break missingId;
            }

            // Only reached after every one of the five lookups found a view.
            return new LayoutDialogxFullscreenDarkBinding((RelativeLayout) rootView, bkg, boxBkg, boxCustom,
                    boxRoot, imgZoomActivity);
        }
        // Converts the failing numeric ID to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
