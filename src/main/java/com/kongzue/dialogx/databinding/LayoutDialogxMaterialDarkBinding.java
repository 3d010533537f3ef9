/*
 * Gives typed access to the views of layout_dialogx_material_dark, a dialog with a title, a tip,
 * an input field, a list container, a custom-view container and three text buttons. There are two
 * entry points: inflate, which creates the layout and forwards its root to bind, or a direct call
 * to bind on an existing tree. bind searches twelve child IDs in a set order and casts the root
 * for rootAgain. It either returns a fully populated binding or throws with the resource name of
 * the first ID that had no view.
 */
package com.kongzue.dialogx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kongzue.dialogx.R;
import com.kongzue.dialogx.util.views.DialogScrollView;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;
import com.kongzue.dialogx.util.views.MaxRelativeLayout;

/**
 * A view binding class to access views from the layout resource
 * /layout/layout_dialogx_material_dark.xml.
 */
public final class LayoutDialogxMaterialDarkBinding implements ViewBinding {
    /**
     * Must be a DialogXBaseRelativeLayout, because bind casts the tree's root to that type. Any
     * other root fails with ClassCastException.
     */
    @NonNull
    public final DialogXBaseRelativeLayout rootView;

    @NonNull
    public final MaxRelativeLayout bkg;

    @NonNull
    public final LinearLayout boxButton;

    @NonNull
    public final RelativeLayout boxCustom;

    @NonNull
    public final FrameLayout boxList;

    /**
     * bind fills this with the root itself, so it is the same object as rootView and never a
     * separately found child.
     */
    @NonNull
    public final DialogXBaseRelativeLayout rootAgain;

    @NonNull
    public final TextView btnSelectNegative;

    @NonNull
    public final TextView btnSelectOther;

    @NonNull
    public final TextView btnSelectPositive;

    @NonNull
    public final DialogScrollView scrollView;

    @NonNull
    public final Space spaceOtherButton;

    @NonNull
    public final TextView txtDialogTip;

    @NonNull
    public final TextView txtDialogTitle;

    @NonNull
    public final EditText txtInput;

    /**
     * Copies the arguments into final fields unchanged. Nothing here checks the arguments, so the
     * non-null guarantee rests on bind, or on a direct caller passing real views.
     */
    public LayoutDialogxMaterialDarkBinding(@NonNull DialogXBaseRelativeLayout rootView,
            @NonNull MaxRelativeLayout bkg, @NonNull LinearLayout boxButton,
            @NonNull RelativeLayout boxCustom, @NonNull FrameLayout boxList,
            @NonNull DialogXBaseRelativeLayout rootAgain, @NonNull TextView btnSelectNegative,
            @NonNull TextView btnSelectOther, @NonNull TextView btnSelectPositive,
            @NonNull DialogScrollView scrollView, @NonNull Space spaceOtherButton,
            @NonNull TextView txtDialogTip, @NonNull TextView txtDialogTitle,
            @NonNull EditText txtInput) {
        this.rootView = rootView;
        this.bkg = bkg;
        this.boxButton = boxButton;
        this.boxCustom = boxCustom;
        this.boxList = boxList;
        this.rootAgain = rootAgain;
        this.btnSelectNegative = btnSelectNegative;
        this.btnSelectOther = btnSelectOther;
        this.btnSelectPositive = btnSelectPositive;
        this.scrollView = scrollView;
        this.spaceOtherButton = spaceOtherButton;
        this.txtDialogTip = txtDialogTip;
        this.txtDialogTitle = txtDialogTitle;
        this.txtInput = txtInput;
    }

    @Override
    @NonNull
    public DialogXBaseRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDialogxMaterialDarkBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false mean the layout is built detached and without layout parameters
        // derived from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDialogxMaterialDarkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root, which is what bind
        // expects. The parent only influences layout parameters. Attaching is a separate addView
        // call, so a null parent together with attachToParent true fails there.
        View root = inflater.inflate(R.layout.layout_dialogx_material_dark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDialogxMaterialDarkBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup sets id first and breaks out on null. Control then skips the return and
        // reaches the throw with id naming the failed lookup. For example, if scrollView is the
        // only absent view, the seven lookups before it pass and scrollView is reported.
        missingId: {
            id = R.id.bkg;
            MaxRelativeLayout bkg = ViewBindings.findChildViewById(rootView, id);
            if (bkg == null) {
                break missingId;
            }

            id = R.id.box_button;
            LinearLayout boxButton = ViewBindings.findChildViewById(rootView, id);
            if (boxButton == null) {
                break missingId;
            }

            id = R.id.box_custom;
            RelativeLayout boxCustom = ViewBindings.findChildViewById(rootView, id);
            if (boxCustom == null) {
                break missingId;
            }

            id = R.id.box_list;
            FrameLayout boxList = ViewBindings.findChildViewById(rootView, id);
            if (boxList == null) {
                break missingId;
            }

            // Taken from the root by cast rather than by ID, so it cannot fail as missing. A
            // wrongly typed root throws ClassCastException at this point.
            DialogXBaseRelativeLayout rootAgain = (DialogXBaseRelativeLayout) rootView;

            id = R.id.btn_selectNegative;
            TextView btnSelectNegative = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectNegative == null) {
                break missingId;
            }

            id = R.id.btn_selectOther;
            TextView btnSelectOther = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectOther == null) {
                break missingId;
            }

            id = R.id.btn_selectPositive;
            TextView btnSelectPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectPositive == null) {
                break missingId;
            }

            // The lookup below asks for a DialogScrollView. A view with this ID that has a
            // different class would fail with ClassCastException rather than with the missing-ID
            // exception.
            id = R.id.scrollView;
            DialogScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.space_other_button;
            Space spaceOtherButton = ViewBindings.findChildViewById(rootView, id);
            if (spaceOtherButton == null) {
                break missingId;
            }

            id = R.id.txt_dialog_tip;
            TextView txtDialogTip = ViewBindings.findChildViewById(rootView, id);
            if (txtDialogTip == null) {
                break missingId;
            }

            id = R.id.txt_dialog_title;
            TextView txtDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtDialogTitle == null) {
                break missingId;
            }

            id = R.id.txt_input;
            EditText txtInput = ViewBindings.findChildViewById(rootView, id);
            if (txtInput == null) {
                break missingId;
            }

            // Only reached when none of the twelve searches returned null.
            return new LayoutDialogxMaterialDarkBinding((DialogXBaseRelativeLayout) rootView, bkg,
                    boxButton, boxCustom, boxList, rootAgain, btnSelectNegative, btnSelectOther,
                    btnSelectPositive, scrollView, spaceOtherButton, txtDialogTip, txtDialogTitle,
                    txtInput);
        }
        // The message uses the ID's resource name, not its number, so the failing view can be
        // found in the layout file.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
