/*
 * Replaces selected BaseFlavorUtils defaults: sounds are turned on with an adventure background
 * track, a parent video is named, WelcomeNewFragment becomes the welcome screen and
 * AdventureFragment provides the adventure screen. These versions apply only to calls made through
 * FlavorUtils.
 */
package com.jaldevan.balthazar.android.app;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.content.model.Category;
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeNewFragment;
import com.jaldevan.balthazar.android.ui.main.adventure.AdventureFragment;

public final class FlavorUtils extends BaseFlavorUtils {

    /**
     * Hiding hasSounds leaves the inherited click and answer sound getters unchanged, so they
     * still return 0 and empty lists.
     */
    public static boolean hasSounds() {
        return true;
    }

    public static int getAdventureBackgroundMusicResource() {
        return R.raw.adventure_background_optim;
    }

    public static String getIntroVideoFilename() {
        return null;
    }

    public static String getParentVideoFilename() {
        // isAppUnique is inherited and returns true, so this returns "video_parent".
        if (isAppUnique()) {
            return "video_parent";
        }
        return null;
    }

    public static String getWelcomeVideoFilename() {
        return null;
    }

    public static Fragment getWelcomeFragment(Context context) {
        return new WelcomeNewFragment();
    }

    public static BaseMvpMainFragment getAdventureFragment(Category category) {
        return AdventureFragment.Companion.newInstance(category);
    }
}
