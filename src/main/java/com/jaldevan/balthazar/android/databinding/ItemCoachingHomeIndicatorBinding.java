/*
 * Binds the item_coaching_home_indicator layout by inflating it straight into a caller-supplied
 * parent and treating that parent as the binding's root. inflate attaches the children to parent,
 * then bind finds the icon, description and value views by id beneath it. The resulting final
 * fields reference views that live inside parent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class ItemCoachingHomeIndicatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final ThemedTextView txtValue;

  private ItemCoachingHomeIndicatorBinding(@NonNull View rootView, @NonNull MediaImageView icon,
      @NonNull TextView txtDescription, @NonNull ThemedTextView txtValue) {
    this.rootView = rootView;
    this.icon = icon;
    this.txtDescription = txtDescription;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoachingHomeIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to the parent, so a parent is mandatory; the check rejects
    // null despite the annotation, which is not enforced at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.item_coaching_home_indicator, parent);
    // bind gets the parent, not a new root, so getRoot returns that same ViewGroup.
    return bind(parent);
  }

  @NonNull
  public static ItemCoachingHomeIndicatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_value;
      ThemedTextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      // rootView is stored uncast, so bind accepts any View that has these three children.
      return new ItemCoachingHomeIndicatorBinding(rootView, icon, txtDescription, txtValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
