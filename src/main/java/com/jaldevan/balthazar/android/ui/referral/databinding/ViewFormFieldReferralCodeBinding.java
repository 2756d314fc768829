/*
 * Builds a typed handle to the referral-code form field's label. inflate adds the layout's views
 * directly into the given parent and then binds that same parent, so the binding's root is the
 * parent itself rather than a new child view. bind finds the label by id and fails at once if it
 * is absent.
 */
package com.jaldevan.balthazar.android.ui.referral.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.views.UnderlineTextView;
import com.jaldevan.balthazar.android.ui.referral.R;

public final class ViewFormFieldReferralCodeBinding implements ViewBinding {
    private final View rootView;

    public final UnderlineTextView txtLabel;

    private ViewFormFieldReferralCodeBinding(View rootView, UnderlineTextView txtLabel) {
        this.rootView = rootView;
        this.txtLabel = txtLabel;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ViewFormFieldReferralCodeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_form_field_referral_code, parent);
        return bind(parent);
    }

    public static ViewFormFieldReferralCodeBinding bind(View rootView) {
        int id;
        // The labeled block lets a failed lookup skip the return and reach the error path, where
        // the numeric id is turned into its resource name for the exception message.
        missingId: {
            id = R.id.txt_label;
            UnderlineTextView txtLabel = ViewBindings.findChildViewById(rootView, id);
            if (txtLabel == null) {
                break missingId;
            }

            return new ViewFormFieldReferralCodeBinding(rootView, txtLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
