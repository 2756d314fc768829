/*
 * Holds typed references to the views of the profile and secondary menu layout, whose root is a
 * LockableNestedScrollView. inflate builds the layout without attaching it, adds it to the parent
 * only when asked, and passes the root to bind. bind looks each id up inside the root in a fixed
 * order and wraps the header_logo include in its own IncludeImageHeaderLogoBinding. It also reuses
 * the root itself as scrollView. The first id that cannot be found stops the lookups and is
 * reported by resource name in a NullPointerException, so a binding object exists only when every
 * looked-up view is present.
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
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LockableNestedScrollView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView;

public final class FragmentProfileAndSecondaryMenuBinding implements ViewBinding {
  /**
   * The view the layout inflates to; getRoot returns it, and it is the same object stored in
   * scrollView.
   */
  @NonNull
  private final LockableNestedScrollView rootView;

  /**
   * Every public field is final and is set from a non-null value in bind, so code using the
   * binding need not null-check any of them or expect them to change.
   */
  @NonNull
  public final TextView btnFavorite;

  @NonNull
  public final TextView btnNomadplus;

  @NonNull
  public final TextView btnSettings;

  @NonNull
  public final LinearLayout btnTrophy;

  @NonNull
  public final TextView btnTrophyTitle;

  @NonNull
  public final TextView cardDeleteAccount;

  @NonNull
  public final ConstraintLayout cardGamecenter;

  @NonNull
  public final TextView cardLogout;

  @NonNull
  public final ConstraintLayout cardRateApp;

  @NonNull
  public final ConstraintLayout cardRestoreSubscription;

  @NonNull
  public final ConstraintLayout cardShareApp;

  @NonNull
  public final ConstraintLayout cardSubscriptionCode;

  @NonNull
  public final ConstraintLayout cardSupport;

  @NonNull
  public final TextView familyProfileFamily;

  @NonNull
  public final ImageView familyProfileImageView;

  @NonNull
  public final TextView familyProfileInfo;

  /**
   * Flow is a ConstraintLayout helper, but it is still a required child here, so removing it from
   * the layout makes bind fail.
   */
  @NonNull
  public final Flow flow;

  @NonNull
  public final ImageView gameCenterImageView;

  @NonNull
  public final TextView gameCenterText;

  /**
   * Only the container is bound; any children it holds are not reachable through fields of this
   * class.
   */
  @NonNull
  public final LinearLayout groupDynamicEntries;

  @NonNull
  public final ConstraintLayout groupFavorite;

  /**
   * A Guideline only positions other views, yet bind treats it like any other required view and
   * fails if its id is missing.
   */
  @NonNull
  public final Guideline guidelineVertical;

  /**
   * Not a view but the binding of an included layout, built in bind from the view with id
   * header_logo; the included layout's children are reached through it.
   */
  @NonNull
  public final IncludeImageHeaderLogoBinding headerLogo;

  /**
   * Declared as ThemedTintedImageView, so bind throws ClassCastException if the layout puts a
   * plain ImageView under icon_edit.
   */
  @NonNull
  public final ThemedTintedImageView iconEdit;

  @NonNull
  public final ImageView iconFavorite;

  /**
   * Bound as a FrameLayout; views nested inside it have no fields of their own here.
   */
  @NonNull
  public final FrameLayout imagePicker;

  @NonNull
  public final TextView rateAppText;

  @NonNull
  public final ImageView rateImageView;

  @NonNull
  public final ImageView restoreImageView;

  @NonNull
  public final TextView restoreText;

  @NonNull
  public final ImageView schoolImageview;

  @NonNull
  public final ConstraintLayout schoolView;

  /**
   * Taken from the root itself rather than from a child lookup, so it always refers to the same
   * object getRoot returns.
   */
  @NonNull
  public final LockableNestedScrollView scrollView;

  @NonNull
  public final TextView shareAppText;

  @NonNull
  public final ImageView shareImageView;

  @NonNull
  public final ImageView subscriptionImageView;

  @NonNull
  public final TextView subscriptionText;

  @NonNull
  public final ImageView supportImageView;

  @NonNull
  public final TextView supportText;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtNewTag;

  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ConstraintLayout userProfileInfosNameContainer;

  /**
   * The themed type is enforced by the cast in bind, so the layout must declare this exact class
   * or a subclass under user_ranking.
   */
  @NonNull
  public final ThemedTextView userRanking;

  @NonNull
  public final TextView userSchool;

  /**
   * Private, so instances come only from bind, which passes each argument after checking it is
   * non-null; the constructor stores them as given.
   */
  private FragmentProfileAndSecondaryMenuBinding(@NonNull LockableNestedScrollView rootView,
      @NonNull TextView btnFavorite, @NonNull TextView btnNomadplus, @NonNull TextView btnSettings,
      @NonNull LinearLayout btnTrophy, @NonNull TextView btnTrophyTitle,
      @NonNull TextView cardDeleteAccount, @NonNull ConstraintLayout cardGamecenter,
      @NonNull TextView cardLogout, @NonNull ConstraintLayout cardRateApp,
      @NonNull ConstraintLayout cardRestoreSubscription, @NonNull ConstraintLayout cardShareApp,
      @NonNull ConstraintLayout cardSubscriptionCode, @NonNull ConstraintLayout cardSupport,
      @NonNull TextView familyProfileFamily, @NonNull ImageView familyProfileImageView,
      @NonNull TextView familyProfileInfo, @NonNull Flow flow,
      @NonNull ImageView gameCenterImageView, @NonNull TextView gameCenterText,
      @NonNull LinearLayout groupDynamicEntries, @NonNull ConstraintLayout groupFavorite,
      @NonNull Guideline guidelineVertical, @NonNull IncludeImageHeaderLogoBinding headerLogo,
      @NonNull ThemedTintedImageView iconEdit, @NonNull ImageView iconFavorite,
      @NonNull FrameLayout imagePicker, @NonNull TextView rateAppText,
      @NonNull ImageView rateImageView, @NonNull ImageView restoreImageView,
      @NonNull TextView restoreText, @NonNull ImageView schoolImageview,
      @NonNull ConstraintLayout schoolView, @NonNull LockableNestedScrollView scrollView,
      @NonNull TextView shareAppText, @NonNull ImageView shareImageView,
      @NonNull ImageView subscriptionImageView, @NonNull TextView subscriptionText,
      @NonNull ImageView supportImageView, @NonNull TextView supportText,
      @NonNull TextView txtEmail, @NonNull TextView txtNewTag, @NonNull TextView txtVersion,
      @NonNull TextView userName, @NonNull ConstraintLayout userProfileInfosNameContainer,
      @NonNull ThemedTextView userRanking, @NonNull TextView userSchool) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.btnNomadplus = btnNomadplus;
    this.btnSettings = btnSettings;
    this.btnTrophy = btnTrophy;
    this.btnTrophyTitle = btnTrophyTitle;
    this.cardDeleteAccount = cardDeleteAccount;
    this.cardGamecenter = cardGamecenter;
    this.cardLogout = cardLogout;
    this.cardRateApp = cardRateApp;
    this.cardRestoreSubscription = cardRestoreSubscription;
    this.cardShareApp = cardShareApp;
    this.cardSubscriptionCode = cardSubscriptionCode;
    this.cardSupport = cardSupport;
    this.familyProfileFamily = familyProfileFamily;
    this.familyProfileImageView = familyProfileImageView;
    this.familyProfileInfo = familyProfileInfo;
    this.flow = flow;
    this.gameCenterImageView = gameCenterImageView;
    this.gameCenterText = gameCenterText;
    this.groupDynamicEntries = groupDynamicEntries;
    this.groupFavorite = groupFavorite;
    this.guidelineVertical = guidelineVertical;
    this.headerLogo = headerLogo;
    this.iconEdit = iconEdit;
    this.iconFavorite = iconFavorite;
    this.imagePicker = imagePicker;
    this.rateAppText = rateAppText;
    this.rateImageView = rateImageView;
    this.restoreImageView = restoreImageView;
    this.restoreText = restoreText;
    this.schoolImageview = schoolImageview;
    this.schoolView = schoolView;
    this.scrollView = scrollView;
    this.shareAppText = shareAppText;
    this.shareImageView = shareImageView;
    this.subscriptionImageView = subscriptionImageView;
    this.subscriptionText = subscriptionText;
    this.supportImageView = supportImageView;
    this.supportText = supportText;
    this.txtEmail = txtEmail;
    this.txtNewTag = txtNewTag;
    this.txtVersion = txtVersion;
    this.userName = userName;
    this.userProfileInfosNameContainer = userProfileInfosNameContainer;
    this.userRanking = userRanking;
    this.userSchool = userSchool;
  }

  @Override
  @NonNull
  public LockableNestedScrollView getRoot() {
    // Returns the same object bind received, already known to be a LockableNestedScrollView.
    return rootView;
  }

  @NonNull
  public static FragmentProfileAndSecondaryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment; the root then has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileAndSecondaryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root rather than parent;
    // attaching, when requested, happens on the next line.
    View root = inflater.inflate(R.layout.fragment_profile_and_secondary_menu, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; with a null parent this call
      // throws NullPointerException.
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentProfileAndSecondaryMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block with id left at the missing view. Only
    // the first missing id in this order is reported, even if several are absent.
    missingId: {
      id = R.id.btn_favorite;
      // findChildViewById is generic, so the declared type drives a cast at this assignment. A
      // view of another class under this id throws ClassCastException here instead of breaking
      // out.
      TextView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_nomadplus;
      TextView btnNomadplus = ViewBindings.findChildViewById(rootView, id);
      if (btnNomadplus == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      TextView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_trophy;
      LinearLayout btnTrophy = ViewBindings.findChildViewById(rootView, id);
      if (btnTrophy == null) {
        break missingId;
      }

      id = R.id.btn_trophy_title;
      TextView btnTrophyTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnTrophyTitle == null) {
        break missingId;
      }

      id = R.id.card_delete_account;
      TextView cardDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (cardDeleteAccount == null) {
        break missingId;
      }

      id = R.id.card_gamecenter;
      // Cards are bound as their container type, ConstraintLayout for most and TextView for logout
      // and delete account. Changing a card's root type in the layout means changing the field,
      // the constructor parameter and this declaration together.
      ConstraintLayout cardGamecenter = ViewBindings.findChildViewById(rootView, id);
      if (cardGamecenter == null) {
        break missingId;
      }

      id = R.id.card_logout;
      TextView cardLogout = ViewBindings.findChildViewById(rootView, id);
      if (cardLogout == null) {
        break missingId;
      }

      id = R.id.card_rate_app;
      ConstraintLayout cardRateApp = ViewBindings.findChildViewById(rootView, id);
      if (cardRateApp == null) {
        break missingId;
      }

      id = R.id.card_restore_subscription;
      ConstraintLayout cardRestoreSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardRestoreSubscription == null) {
        break missingId;
      }

      id = R.id.card_share_app;
      ConstraintLayout cardShareApp = ViewBindings.findChildViewById(rootView, id);
      if (cardShareApp == null) {
        break missingId;
      }

      id = R.id.card_subscription_code;
      ConstraintLayout cardSubscriptionCode = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscriptionCode == null) {
        break missingId;
      }

      id = R.id.card_support;
      ConstraintLayout cardSupport = ViewBindings.findChildViewById(rootView, id);
      if (cardSupport == null) {
        break missingId;
      }

      id = R.id.family_profile_family;
      TextView familyProfileFamily = ViewBindings.findChildViewById(rootView, id);
      if (familyProfileFamily == null) {
        break missingId;
      }

      id = R.id.family_profile_ImageView;
      ImageView familyProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (familyProfileImageView == null) {
        break missingId;
      }

      id = R.id.family_profile_info;
      TextView familyProfileInfo = ViewBindings.findChildViewById(rootView, id);
      if (familyProfileInfo == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.gameCenter_imageView;
      ImageView gameCenterImageView = ViewBindings.findChildViewById(rootView, id);
      if (gameCenterImageView == null) {
        break missingId;
      }

      id = R.id.gameCenter_text;
      TextView gameCenterText = ViewBindings.findChildViewById(rootView, id);
      if (gameCenterText == null) {
        break missingId;
      }

      id = R.id.group_dynamic_entries;
      LinearLayout groupDynamicEntries = ViewBindings.findChildViewById(rootView, id);
      if (groupDynamicEntries == null) {
        break missingId;
      }

      id = R.id.group_favorite;
      ConstraintLayout groupFavorite = ViewBindings.findChildViewById(rootView, id);
      if (groupFavorite == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      Guideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      id = R.id.header_logo;
      // Looked up as a plain View because it is the root of an included layout that gets its own
      // binding just below.
      View headerLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerLogo == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates from this method unchanged, since
      // nothing here catches it or reports it through id.
      IncludeImageHeaderLogoBinding binding_headerLogo = IncludeImageHeaderLogoBinding.bind(headerLogo);

      id = R.id.icon_edit;
      ThemedTintedImageView iconEdit = ViewBindings.findChildViewById(rootView, id);
      if (iconEdit == null) {
        break missingId;
      }

      id = R.id.icon_favorite;
      ImageView iconFavorite = ViewBindings.findChildViewById(rootView, id);
      if (iconFavorite == null) {
        break missingId;
      }

      id = R.id.imagePicker;
      FrameLayout imagePicker = ViewBindings.findChildViewById(rootView, id);
      if (imagePicker == null) {
        break missingId;
      }

      id = R.id.rate_app_text;
      TextView rateAppText = ViewBindings.findChildViewById(rootView, id);
      if (rateAppText == null) {
        break missingId;
      }

      id = R.id.rate_imageView;
      ImageView rateImageView = ViewBindings.findChildViewById(rootView, id);
      if (rateImageView == null) {
        break missingId;
      }

      id = R.id.restore_imageView;
      ImageView restoreImageView = ViewBindings.findChildViewById(rootView, id);
      if (restoreImageView == null) {
        break missingId;
      }

      id = R.id.restore_text;
      TextView restoreText = ViewBindings.findChildViewById(rootView, id);
      if (restoreText == null) {
        break missingId;
      }

      id = R.id.school_imageview;
      ImageView schoolImageview = ViewBindings.findChildViewById(rootView, id);
      if (schoolImageview == null) {
        break missingId;
      }

      id = R.id.school_view;
      ConstraintLayout schoolView = ViewBindings.findChildViewById(rootView, id);
      if (schoolView == null) {
        break missingId;
      }

      // The root is used directly instead of searching for a child. The cast throws
      // ClassCastException if the root is some other type, and it runs only after all earlier
      // lookups succeeded.
      LockableNestedScrollView scrollView = (LockableNestedScrollView) rootView;

      id = R.id.share_app_text;
      TextView shareAppText = ViewBindings.findChildViewById(rootView, id);
      if (shareAppText == null) {
        break missingId;
      }

      id = R.id.share_imageView;
      ImageView shareImageView = ViewBindings.findChildViewById(rootView, id);
      if (shareImageView == null) {
        break missingId;
      }

      id = R.id.subscription_imageView;
      ImageView subscriptionImageView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionImageView == null) {
        break missingId;
      }

      id = R.id.subscription_text;
      TextView subscriptionText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionText == null) {
        break missingId;
      }

      id = R.id.support_imageView;
      ImageView supportImageView = ViewBindings.findChildViewById(rootView, id);
      if (supportImageView == null) {
        break missingId;
      }

      id = R.id.support_text;
      TextView supportText = ViewBindings.findChildViewById(rootView, id);
      if (supportText == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_new_tag;
      TextView txtNewTag = ViewBindings.findChildViewById(rootView, id);
      if (txtNewTag == null) {
        break missingId;
      }

      id = R.id.txt_version;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_profile_infos_name_container;
      ConstraintLayout userProfileInfosNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (userProfileInfosNameContainer == null) {
        break missingId;
      }

      id = R.id.user_ranking;
      ThemedTextView userRanking = ViewBindings.findChildViewById(rootView, id);
      if (userRanking == null) {
        break missingId;
      }

      id = R.id.user_school;
      TextView userSchool = ViewBindings.findChildViewById(rootView, id);
      if (userSchool == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Arguments follow the constructor's order, and
      // headerLogo is passed as its binding rather than the raw View.
      return new FragmentProfileAndSecondaryMenuBinding((LockableNestedScrollView) rootView,
          btnFavorite, btnNomadplus, btnSettings, btnTrophy, btnTrophyTitle, cardDeleteAccount,
          cardGamecenter, cardLogout, cardRateApp, cardRestoreSubscription, cardShareApp,
          cardSubscriptionCode, cardSupport, familyProfileFamily, familyProfileImageView,
          familyProfileInfo, flow, gameCenterImageView, gameCenterText, groupDynamicEntries,
          groupFavorite, guidelineVertical, binding_headerLogo, iconEdit, iconFavorite, imagePicker,
          rateAppText, rateImageView, restoreImageView, restoreText, schoolImageview, schoolView,
          scrollView, shareAppText, shareImageView, subscriptionImageView, subscriptionText,
          supportImageView, supportText, txtEmail, txtNewTag, txtVersion, userName,
          userProfileInfosNameContainer, userRanking, userSchool);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/entry
    // form, so a missing btn_favorite yields a message ending in id/btn_favorite.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception needs no throws clause, so a layout out of step with this class
    // surfaces as a crash at bind time rather than later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
