/*
 * Binds the view_adaptive_tabs_irt_level layout, whose content is inflated straight into a
 * caller's parent, so the binding's root is that parent, not a view of its own. inflate adds the
 * children, then binds the parent, which must contain the high, low and mid ThemedCheckedTextView
 * children.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedCheckedTextView;

public final class ViewAdaptiveTabsIrtLevelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ThemedCheckedTextView btnHigh;

  @NonNull
  public final ThemedCheckedTextView btnLow;

  @NonNull
  public final ThemedCheckedTextView btnMid;

  private ViewAdaptiveTabsIrtLevelBinding(@NonNull View rootView,
      @NonNull ThemedCheckedTextView btnHigh, @NonNull ThemedCheckedTextView btnLow,
      @NonNull ThemedCheckedTextView btnMid) {
    this.rootView = rootView;
    this.btnHigh = btnHigh;
    this.btnLow = btnLow;
    this.btnMid = btnMid;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdaptiveTabsIrtLevelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull does not stop a null argument at run time. This check fails early with a message
    // naming the parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate call attaches the layout's views to parent, so the
    // returned view is ignored and binding starts from parent itself.
    inflater.inflate(R.layout.view_adaptive_tabs_irt_level, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAdaptiveTabsIrtLevelBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btn_high;
      ThemedCheckedTextView btnHigh = ViewBindings.findChildViewById(rootView, id);
      if (btnHigh == null) {
        break missingId;
      }

      id = R.id.btn_low;
      ThemedCheckedTextView btnLow = ViewBindings.findChildViewById(rootView, id);
      if (btnLow == null) {
        break missingId;
      }

      id = R.id.btn_mid;
      ThemedCheckedTextView btnMid = ViewBindings.findChildViewById(rootView, id);
      if (btnMid == null) {
        break missingId;
      }

      // No cast is applied. rootView stays a plain View, so any container that holds the three ids
      // can serve as the root.
      return new ViewAdaptiveTabsIrtLevelBinding(rootView, btnHigh, btnLow, btnMid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
