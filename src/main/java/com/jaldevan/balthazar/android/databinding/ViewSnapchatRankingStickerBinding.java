/*
 * Binds view_snapchat_ranking_sticker, whose views are inflated straight into a caller-supplied
 * parent rather than under a root of their own. inflate therefore demands a parent, lets the
 * inflater attach the layout to it, and binds against parent itself. bind then looks up seven
 * image and text children in order and throws, naming the first absent ID. getRoot returns that
 * parent, typed only as View.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

@SuppressWarnings("UnnecessaryInitializer")
public final class ViewSnapchatRankingStickerBinding implements ViewBinding {
  /**
   * Typed as View because it is whatever view bind received rather than a layout element. After
   * inflate it is the supplied parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView backgroundImageBorder;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView txtLine1;

  @NonNull
  public final TextView txtLine2;

  @NonNull
  public final TextView txtValue;

  private ViewSnapchatRankingStickerBinding(@NonNull View rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView backgroundImageBorder,
      @NonNull ImageView icon, @NonNull ImageView logo, @NonNull TextView txtLine1,
      @NonNull TextView txtLine2, @NonNull TextView txtValue) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.backgroundImageBorder = backgroundImageBorder;
    this.icon = icon;
    this.logo = logo;
    this.txtLine1 = txtLine1;
    this.txtLine2 = txtLine2;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload. Without a parent the inflated views would have nowhere to go, so
   * parent is required and checked.
   */
  @NonNull
  public static ViewSnapchatRankingStickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind is given
    // parent rather than a separate root.
    inflater.inflate(R.layout.view_snapchat_ranking_sticker, parent);
    return bind(parent);
  }

  /**
   * No cast is applied, so any View works as the root as long as the seven IDs exist beneath it.
   */
  @NonNull
  public static ViewSnapchatRankingStickerBinding bind(@NonNull View rootView) {
    // Holds the ID being checked so that, after a break, the error path knows which view is
    // absent.
    int id;
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.background_image_border;
      ImageView backgroundImageBorder = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageBorder == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // If the four images are found but txt_line1 is not, the exception names txt_line1 and the
      // last two text lookups never run.
      id = R.id.txt_line1;
      TextView txtLine1 = ViewBindings.findChildViewById(rootView, id);
      if (txtLine1 == null) {
        break missingId;
      }

      id = R.id.txt_line2;
      TextView txtLine2 = ViewBindings.findChildViewById(rootView, id);
      if (txtLine2 == null) {
        break missingId;
      }

      id = R.id.txt_value;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      // rootView is stored uncast. After inflate it is the caller's parent, so getRoot hands back
      // that same container.
      return new ViewSnapchatRankingStickerBinding(rootView, backgroundImage, backgroundImageBorder,
          icon, logo, txtLine1, txtLine2, txtValue);
    }
    // Translates the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
