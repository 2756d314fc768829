/*
 * Wraps a horizontal child box on a library shelf: a ConstraintLayout with a background view, two
 * image views, a vertical line view and an auto-resizing title. bind checks five children by id in
 * a fixed order, and the first absent one ends the lookup with an exception naming it. The root
 * appears twice in the binding, as rootView and as itemCourseDisciplineLayout, so both refer to
 * the same view.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lb.auto_fit_textview.AutoResizeTextView;
import com.jaldevan.balthazar.android.R;

public final class ItemLibraryShelfHorizontalChildBoxBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View backgoundImage;

  public final ImageView imgLogo;

  public final ConstraintLayout itemCourseDisciplineLayout;

  public final View lineVertical;

  public final ImageView logoNomadTente;

  public final AutoResizeTextView txtTitle;

  private ItemLibraryShelfHorizontalChildBoxBinding(ConstraintLayout rootView,
      View backgoundImage, ImageView imgLogo, ConstraintLayout itemCourseDisciplineLayout,
      View lineVertical, ImageView logoNomadTente, AutoResizeTextView txtTitle) {
    this.rootView = rootView;
    this.backgoundImage = backgoundImage;
    this.imgLogo = imgLogo;
    this.itemCourseDisciplineLayout = itemCourseDisciplineLayout;
    this.lineVertical = lineVertical;
    this.logoNomadTente = logoNomadTente;
    this.txtTitle = txtTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemLibraryShelfHorizontalChildBoxBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemLibraryShelfHorizontalChildBoxBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params and returns the inflated root; the
    // following addView does the actual attaching, so attachToParent true with a null parent fails
    // there.
    View root = inflater.inflate(R.layout.item_library_shelf_horizontal_child_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemLibraryShelfHorizontalChildBoxBinding bind(View rootView) {
    // id is overwritten before each lookup, so on a break it holds the id that failed; e.g. if
    // img_logo is present but line_vertical is not, the message names line_vertical.
    int id;
    missingId: {
      id = R.id.backgound_image;
      View backgoundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgoundImage == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      // There is no lookup for this field, since it is the root itself; the cast runs before the
      // remaining lookups, so a root that is not a ConstraintLayout throws ClassCastException even
      // when later children are also missing.
      ConstraintLayout itemCourseDisciplineLayout = (ConstraintLayout) rootView;

      id = R.id.line_vertical;
      View lineVertical = ViewBindings.findChildViewById(rootView, id);
      if (lineVertical == null) {
        break missingId;
      }

      id = R.id.logo_nomad_tente;
      ImageView logoNomadTente = ViewBindings.findChildViewById(rootView, id);
      if (logoNomadTente == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AutoResizeTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The same root object fills both the rootView and itemCourseDisciplineLayout parameters, so
      // changing one's layout changes the other.
      return new ItemLibraryShelfHorizontalChildBoxBinding((ConstraintLayout) rootView,
          backgoundImage, imgLogo, itemCourseDisciplineLayout, lineVertical, logoNomadTente,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
