/*
 * Holds typed references to the four children of the fragment_sponsorinfo_content layout, whose
 * root must be a ConstraintLayout: two icon-text buttons, a loader and a web view. Either inflate
 * overload inflates the layout and passes the root to bind, which finds the children by id in
 * field order and throws on the first one missing, so a returned binding has all four set.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomIconCenteredTextView;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentSponsorinfoContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Shares its type with btnShare, so the two can be swapped in the constructor call without a
   * compile error.
   */
  @NonNull
  public final CustomIconCenteredTextView btnMoreContactButtons;

  @NonNull
  public final CustomIconCenteredTextView btnShare;

  @NonNull
  public final LoaderView progress;

  @NonNull
  public final BalthazarWebView webview;

  private FragmentSponsorinfoContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomIconCenteredTextView btnMoreContactButtons,
      @NonNull CustomIconCenteredTextView btnShare, @NonNull LoaderView progress,
      @NonNull BalthazarWebView webview) {
    this.rootView = rootView;
    this.btnMoreContactButtons = btnMoreContactButtons;
    this.btnShare = btnShare;
    this.progress = progress;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSponsorinfoContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSponsorinfoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Getting back the layout root instead of the parent depends on attachToRoot being false; the
    // parent only contributes layout params, and the later addView needs it non-null.
    View root = inflater.inflate(R.layout.fragment_sponsorinfo_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSponsorinfoContentBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before searching, so when a break happens id identifies the view that
    // was not found; e.g. a missing webview after three successful lookups leaves id at
    // R.id.webview.
    missingId: {
      id = R.id.btn_more_contact_buttons;
      CustomIconCenteredTextView btnMoreContactButtons = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreContactButtons == null) {
        break missingId;
      }

      id = R.id.btn_share;
      CustomIconCenteredTextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.webview;
      BalthazarWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new FragmentSponsorinfoContentBinding((ConstraintLayout) rootView,
          btnMoreContactButtons, btnShare, progress, webview);
    }
    // Failure surfaces here at bind time as a NullPointerException carrying the resource name, so
    // a constructed binding never holds a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
