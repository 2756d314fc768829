/*
 * Holds typed references to the nineteen named views of the fragment_sponsor_details layout under
 * a FrameLayout root: buttons, layout containers, image views, an error view and text views. Both
 * inflate overloads inflate that layout and pass its root to bind, the only path that builds an
 * instance. bind resolves every child by id in the order the fields are declared, stops at the
 * first id not found and reports it, so a returned binding never has an unset field.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.ButtonWithTopIconView;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

import org.apmem.tools.layouts.FlowLayout;

public final class FragmentSponsorDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonWithTopIconView btnBrochure;

  @NonNull
  public final ButtonWithTopIconView btnCall;

  @NonNull
  public final ThemedButtonView btnEvents;

  @NonNull
  public final ThemedButtonView btnOpenWebsite;

  @NonNull
  public final ThemedButtonView btnQuiz;

  /**
   * Typed as a plain TextView, unlike the other btn fields, so only TextView methods are available
   * on it without a cast.
   */
  @NonNull
  public final TextView btnShare;

  @NonNull
  public final ButtonWithTopIconView btnWhatsapp;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final ErrorView contentErrorView;

  /**
   * FlowLayout comes from the org.apmem.tools layouts library, not from the platform or androidx.
   */
  @NonNull
  public final FlowLayout flowLayout;

  /**
   * This is the androidx GridLayout, not android.widget.GridLayout; a layout declaring the
   * platform class under this id would throw ClassCastException at the assignment in bind.
   */
  @NonNull
  public final GridLayout gridlayoutSponsorContents;

  @NonNull
  public final ConstraintLayout groupContact;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final MediaImageView imgLogo;

  /**
   * Declared as View, so a view of any type with id overlay satisfies the lookup.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final FrameLayout sponsorContentsLastRowOdd;

  @NonNull
  public final TextView txtExcerpt;

  @NonNull
  public final TextView txtTags;

  /**
   * Parameters are positional and several share a type (three ThemedButtonView, three
   * ButtonWithTopIconView, three ConstraintLayout, three TextView); a reordered call still
   * compiles but puts views in the wrong fields.
   */
  private FragmentSponsorDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonWithTopIconView btnBrochure, @NonNull ButtonWithTopIconView btnCall,
      @NonNull ThemedButtonView btnEvents, @NonNull ThemedButtonView btnOpenWebsite,
      @NonNull ThemedButtonView btnQuiz, @NonNull TextView btnShare,
      @NonNull ButtonWithTopIconView btnWhatsapp, @NonNull ConstraintLayout content,
      @NonNull ConstraintLayout contentContainer, @NonNull ErrorView contentErrorView,
      @NonNull FlowLayout flowLayout, @NonNull GridLayout gridlayoutSponsorContents,
      @NonNull ConstraintLayout groupContact, @NonNull ImageView imageBackground,
      @NonNull MediaImageView imgLogo, @NonNull View overlay,
      @NonNull FrameLayout sponsorContentsLastRowOdd, @NonNull TextView txtExcerpt,
      @NonNull TextView txtTags) {
    this.rootView = rootView;
    this.btnBrochure = btnBrochure;
    this.btnCall = btnCall;
    this.btnEvents = btnEvents;
    this.btnOpenWebsite = btnOpenWebsite;
    this.btnQuiz = btnQuiz;
    this.btnShare = btnShare;
    this.btnWhatsapp = btnWhatsapp;
    this.content = content;
    this.contentContainer = contentContainer;
    this.contentErrorView = contentErrorView;
    this.flowLayout = flowLayout;
    this.gridlayoutSponsorContents = gridlayoutSponsorContents;
    this.groupContact = groupContact;
    this.imageBackground = imageBackground;
    this.imgLogo = imgLogo;
    this.overlay = overlay;
    this.sponsorContentsLastRowOdd = sponsorContentsLastRowOdd;
    this.txtExcerpt = txtExcerpt;
    this.txtTags = txtTags;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSponsorDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSponsorDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the FrameLayout root that bind casts;
    // getting the parent back instead would make bind search and cast the wrong view. Attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sponsor_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSponsorDetailsBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that, after a break, it holds exactly the id that was
    // not found.
    int id;
    missingId: {
      id = R.id.btn_brochure;
      // findChildViewById searches below the root, so the root itself never satisfies any of these
      // ids; each result is cast to the declared type, and a view of another type under the same
      // id throws ClassCastException instead of breaking out.
      ButtonWithTopIconView btnBrochure = ViewBindings.findChildViewById(rootView, id);
      if (btnBrochure == null) {
        break missingId;
      }

      id = R.id.btn_call;
      ButtonWithTopIconView btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btn_events;
      ThemedButtonView btnEvents = ViewBindings.findChildViewById(rootView, id);
      if (btnEvents == null) {
        break missingId;
      }

      id = R.id.btn_open_website;
      ThemedButtonView btnOpenWebsite = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenWebsite == null) {
        break missingId;
      }

      id = R.id.btn_quiz;
      ThemedButtonView btnQuiz = ViewBindings.findChildViewById(rootView, id);
      if (btnQuiz == null) {
        break missingId;
      }

      id = R.id.btn_share;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_whatsapp;
      ButtonWithTopIconView btnWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsapp == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_container;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.content_error_view;
      ErrorView contentErrorView = ViewBindings.findChildViewById(rootView, id);
      if (contentErrorView == null) {
        break missingId;
      }

      id = R.id.flow_layout;
      FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.gridlayout_sponsor_contents;
      GridLayout gridlayoutSponsorContents = ViewBindings.findChildViewById(rootView, id);
      if (gridlayoutSponsorContents == null) {
        break missingId;
      }

      id = R.id.group_contact;
      ConstraintLayout groupContact = ViewBindings.findChildViewById(rootView, id);
      if (groupContact == null) {
        break missingId;
      }

      id = R.id.image_background;
      ImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.img_logo;
      MediaImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.sponsor_contents_last_row_odd;
      FrameLayout sponsorContentsLastRowOdd = ViewBindings.findChildViewById(rootView, id);
      if (sponsorContentsLastRowOdd == null) {
        break missingId;
      }

      id = R.id.txt_excerpt;
      TextView txtExcerpt = ViewBindings.findChildViewById(rootView, id);
      if (txtExcerpt == null) {
        break missingId;
      }

      // Last of the nineteen lookups; if only txt_tags is absent, all eighteen earlier views are
      // found and then discarded, and the message names txt_tags.
      id = R.id.txt_tags;
      TextView txtTags = ViewBindings.findChildViewById(rootView, id);
      if (txtTags == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the root
      // is not a FrameLayout.
      return new FragmentSponsorDetailsBinding((FrameLayout) rootView, btnBrochure, btnCall,
          btnEvents, btnOpenWebsite, btnQuiz, btnShare, btnWhatsapp, content, contentContainer,
          contentErrorView, flowLayout, gridlayoutSponsorContents, groupContact, imageBackground,
          imgLogo, overlay, sponsorContentsLastRowOdd, txtExcerpt, txtTags);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so a missing
    // call button gives a message ending in :id/btn_call; the exception type is
    // NullPointerException even though nothing null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
