/*
 * Binds the intro-adventure screen: its layout is inflated into a CoordinatorLayout, then bind
 * looks up nine child views by id and keeps them in final public fields, so callers need no
 * findViewById calls of their own. Both inflate overloads end in bind, and bind can also be called
 * on a view inflated elsewhere. Every child is required, so a returned binding never holds a null
 * view. A layout lacking one of the ids fails at bind time with a NullPointerException naming that
 * id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class FragmentIntroAdventureBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot; bind casts the passed view to
   * CoordinatorLayout, so a root of any other type raises ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout appBarContainer;

  @NonNull
  public final ThemedButtonView btnOpen;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout containerFragmentCoachingIndicators;

  @NonNull
  public final FrameLayout containerFragmentSwitcherLibrarybooks;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView plume;

  @NonNull
  public final TextView txtDescription;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentIntroAdventureBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout appBarContainer, @NonNull ThemedButtonView btnOpen,
      @NonNull ConstraintLayout container, @NonNull FrameLayout containerFragmentCoachingIndicators,
      @NonNull FrameLayout containerFragmentSwitcherLibrarybooks, @NonNull Guideline guideline,
      @NonNull ImageView icon, @NonNull ImageView plume, @NonNull TextView txtDescription) {
    this.rootView = rootView;
    this.appBarContainer = appBarContainer;
    this.btnOpen = btnOpen;
    this.container = container;
    this.containerFragmentCoachingIndicators = containerFragmentCoachingIndicators;
    this.containerFragmentSwitcherLibrarybooks = containerFragmentSwitcherLibrarybooks;
    this.guideline = guideline;
    this.icon = icon;
    this.plume = plume;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add it.
   */
  @NonNull
  public static FragmentIntroAdventureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroAdventureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can build layout params for the root
    // from the parent's type, while adding the view stays under this method's control.
    View root = inflater.inflate(R.layout.fragment_intro_adventure, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroAdventureBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported.
    int id;
    // Each failed lookup breaks out of this block past the return, leaving id holding the id that
    // failed, and the code after the block reports it; findChildViewById returns null when no view
    // below the root has the id.
    missingId: {
      id = R.id.app_bar_container;
      LinearLayout appBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (appBarContainer == null) {
        break missingId;
      }

      id = R.id.btn_open;
      ThemedButtonView btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_fragment_coaching_indicators;
      FrameLayout containerFragmentCoachingIndicators = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentCoachingIndicators == null) {
        break missingId;
      }

      id = R.id.container_fragment_switcher_librarybooks;
      FrameLayout containerFragmentSwitcherLibrarybooks = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentSwitcherLibrarybooks == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.plume;
      ImageView plume = ViewBindings.findChildViewById(rootView, id);
      if (plume == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new FragmentIntroAdventureBinding((CoordinatorLayout) rootView, appBarContainer,
          btnOpen, container, containerFragmentCoachingIndicators,
          containerFragmentSwitcherLibrarybooks, guideline, icon, plume, txtDescription);
    }
    // Turns the numeric id into its resource name in package:type/entry form. For example, a
    // layout without plume arrives here with id still R.id.plume and the message ends with that
    // name; if icon were missing too, only icon would be reported, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
