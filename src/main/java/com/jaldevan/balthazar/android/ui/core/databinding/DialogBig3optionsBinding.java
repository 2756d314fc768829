/*
 * Binds dialog_big_3options, a LinearLayout holding txt_title, txt_message and three
 * ThemedTextView buttons: btn_ok, btn_cancel and btn_dontask. inflate builds the layout and calls
 * bind, which looks the five views up in a fixed nested order. It returns a binding only when
 * every view is present and otherwise throws with the first missing view's resource name.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class DialogBig3optionsBinding implements ViewBinding {
    public final ThemedTextView btnCancel;
    public final ThemedTextView btnDontask;
    public final ThemedTextView btnOk;
    public final TextView txtMessage;
    public final TextView txtTitle;
    private final LinearLayout rootView;

    private DialogBig3optionsBinding(LinearLayout rootView, ThemedTextView btnCancel, ThemedTextView btnDontask, ThemedTextView btnOk, TextView txtMessage, TextView txtTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnDontask = btnDontask;
        this.btnOk = btnOk;
        this.txtMessage = txtMessage;
        this.txtTitle = txtTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DialogBig3optionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogBig3optionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is never attached during inflation. Attaching, when requested, happens
        // afterwards, so the root view is the one handed to bind.
        View root = inflater.inflate(R.layout.dialog_big_3options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogBig3optionsBinding bind(View rootView) {
        // Lookup order is btn_cancel, btn_dontask, btn_ok, txt_message, txt_title; id tracks the
        // current one so the failing branch can report it.
        int id = R.id.btn_cancel;
        ThemedTextView btnCancel = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
        if (btnCancel != null) {
            int id2 = R.id.btn_dontask;
            ThemedTextView btnDontask = (ThemedTextView) ViewBindings.findChildViewById(rootView, id2);
            if (btnDontask != null) {
                int id3 = R.id.btn_ok;
                ThemedTextView btnOk = (ThemedTextView) ViewBindings.findChildViewById(rootView, id3);
                if (btnOk != null) {
                    int id4 = R.id.txt_message;
                    TextView txtMessage = (TextView) ViewBindings.findChildViewById(rootView, id4);
                    if (txtMessage != null) {
                        int id5 = R.id.txt_title;
                        TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id5);
                        if (txtTitle != null) {
                            // This is reached only when all five views are non-null. The root cast
                            // throws ClassCastException if the root is not a LinearLayout.
                            return new DialogBig3optionsBinding((LinearLayout) rootView, btnCancel, btnDontask, btnOk, txtMessage, txtTitle);
                        }
                        id = id5;
                    } else {
                        // Example: all three buttons are found but txt_message is absent, so id
                        // becomes id4 and txt_title is never looked up.
                        id = id4;
                    }
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // A root without btn_cancel reaches here with the initial id unchanged.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
