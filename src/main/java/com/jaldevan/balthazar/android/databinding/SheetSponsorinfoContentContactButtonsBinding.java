/*
 * Gives typed access to the four contact buttons of the sheet_sponsorinfo_content_contact_buttons
 * layout, which sit under a LinearLayout root. The inflate methods create the tree and bind it.
 * bind checks the brochure, call, website and WhatsApp buttons in that order and either returns a
 * complete object or throws, naming the first id it could not find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomIconCenteredTextView;

public final class SheetSponsorinfoContentContactButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomIconCenteredTextView btnBrochure;

  @NonNull
  public final CustomIconCenteredTextView btnCall;

  @NonNull
  public final CustomIconCenteredTextView btnOpenWebsite;

  @NonNull
  public final CustomIconCenteredTextView btnWhatsapp;

  private SheetSponsorinfoContentContactButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomIconCenteredTextView btnBrochure, @NonNull CustomIconCenteredTextView btnCall,
      @NonNull CustomIconCenteredTextView btnOpenWebsite,
      @NonNull CustomIconCenteredTextView btnWhatsapp) {
    this.rootView = rootView;
    this.btnBrochure = btnBrochure;
    this.btnCall = btnCall;
    this.btnOpenWebsite = btnOpenWebsite;
    this.btnWhatsapp = btnWhatsapp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetSponsorinfoContentContactButtonsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This is a shortcut for a detached tree. It has no container layout params, and nothing is
    // added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetSponsorinfoContentContactButtonsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater itself. The optional addView below does that,
    // so passing a parent only affects the root's layout params.
    View root = inflater.inflate(R.layout.sheet_sponsorinfo_content_contact_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetSponsorinfoContentContactButtonsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btn_brochure;
      // The lookup's result type is inferred from the variable. A view with this id that is not a
      // CustomIconCenteredTextView fails with ClassCastException on assignment instead of breaking
      // out.
      CustomIconCenteredTextView btnBrochure = ViewBindings.findChildViewById(rootView, id);
      if (btnBrochure == null) {
        break missingId;
      }

      id = R.id.btn_call;
      CustomIconCenteredTextView btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btn_open_website;
      CustomIconCenteredTextView btnOpenWebsite = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenWebsite == null) {
        break missingId;
      }

      id = R.id.btn_whatsapp;
      CustomIconCenteredTextView btnWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsapp == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed. Callers of bind on their own
      // views must keep that root type.
      return new SheetSponsorinfoContentContactButtonsBinding((LinearLayout) rootView, btnBrochure,
          btnCall, btnOpenWebsite, btnWhatsapp);
    }
    // Because the ids are tried in a fixed order, only the first missing one is reported. If both
    // btn_call and btn_whatsapp are absent, the message names btn_call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
