/*
 * Holds the default build settings as static methods: feature switches, media resources, the
 * welcome and adventure screens, score mentions and score formatting. Many switches derive from
 * isAppMain or isAppUnique, so changing those two changes the toolbar logo, leads, progression
 * saving, the rating dialog, synchronisation and favorites together. FlavorUtils declares static
 * methods with the same signatures. These hide the defaults rather than override them, so only
 * calls made through FlavorUtils reach its versions, while calls inside this class, such as
 * showToolbarLogo calling isAppMain, still bind here.
 */
package com.jaldevan.balthazar.android.app;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.content.model.Category;
import com.jaldevan.balthazar.android.content.model.TrainingType;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeSimpleFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsMention;
import com.jaldevan.balthazar.android.user.model.User;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BaseFlavorUtils {

    public static boolean isAppMain() {
        return true;
    }

    public static boolean isAppUnique() {
        return true;
    }

    public static boolean isAppCNED() {
        return false;
    }

    public static boolean isAppNomadSchool() {
        return false;
    }

    public static boolean isAppPuissanceAlpha() {
        return false;
    }

    public static boolean isAppFonctionPublique() {
        return false;
    }

    public static boolean isAppTestsConcours() {
        return false;
    }

    public static boolean isAppConcoursAvenir() {
        return false;
    }

    public static boolean isAppPasserelle() {
        return false;
    }

    public static boolean isAppBilanCompetences() {
        return false;
    }

    public static boolean isAppTestsFrancais() {
        return false;
    }

    public static boolean isAppGAR() {
        return false;
    }

    public static boolean isAppFondationOrange() {
        return false;
    }

    public static boolean isAppCahier() {
        return false;
    }

    public static boolean isAppBonsPlans() {
        return false;
    }

    public static boolean hasCourses() {
        return true;
    }

    public static boolean showToolbarLogo() {
        return isAppMain();
    }

    public static boolean canGenerateLeads() {
        return isAppUnique();
    }

    public static boolean canSaveProgressions() {
        return isAppUnique();
    }

    /**
     * This is the opposite of canSaveProgressions; because isAppUnique returns true, it is false.
     */
    public static boolean canResetProgressions() {
        return !canSaveProgressions();
    }

    public static boolean isRatingDialogEnabled() {
        return isAppUnique();
    }

    public static boolean isDynamicSynchroEnabled() {
        return isAppUnique();
    }

    public static boolean isBackgroundSynchroEnabled() {
        return isAppUnique();
    }

    public static boolean isFavoriteListAvailable() {
        return isAppUnique();
    }

    public static boolean hasSounds() {
        return false;
    }

    public static int getClickSound() {
        return 0;
    }

    /**
     * Both answer-sound lists are empty, matching hasSounds returning false.
     */
    public static List<Integer> getQuizAnwserRightSounds() {
        return Collections.emptyList();
    }

    public static List<Integer> getQuizAnwserWrongSounds() {
        return Collections.emptyList();
    }

    public static int getAdventureBackgroundMusicResource() {
        return 0;
    }

    /**
     * Ignores all of its arguments and returns false.
     */
    public static boolean checkMustSignupBeforeContinuingQuiz(int positionInQuiz, TrainingType trainingType, SharedPreferencesUtils sharedPreferencesUtils) {

        return false;
    }

    /**
     * The video file getters return null, so any caller has to treat null as no video.
     */
    public static String getIntroVideoFilename() {
        return null;
    }

    public static String getParentVideoFilename() {
        return null;
    }

    public static String getWelcomeVideoFilename() {
        return null;
    }

    public static String getInitialContentDatabaseAssetFileName() {
        return null;
    }

    public static Fragment getWelcomeFragment(Context context) {
        return new WelcomeSimpleFragment();
    }

    /**
     * Calls getEmail without a null check, so user must not be null.
     */
    public static String getUserSecondaryInfo(User user) {

        return user.getEmail();
    }

    /**
     * Returns null in this default; FlavorUtils supplies an AdventureFragment instead.
     */
    public static BaseMvpMainFragment getAdventureFragment(Category category) {
        return null;
    }

    public static List<String> allowedSignupFields() {
        return Collections.emptyList();
    }

    public static void setUserEditClickListener(Fragment fragment, TextView textView) {
    }

    public static int getUserIcon(User user) {
        return R.drawable.ic_user;
    }

    public static Intent getProfilingStartingIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The key string must match the one LoginActivity reads for its FragmentType extra.
        intent.putExtra("com.jaldevan.balthazar.android.ui.login.LoginActivity.FragmentType", 2);
        return intent;
    }

    public static boolean hasBusinessData() {
        return true;
    }

    /**
     * Follows isAppCNED, which returns false here, so this is false.
     */
    public static boolean unlockEssentialsAndAnnals() {
        return isAppCNED();
    }

    public static float getTextToSpeechRate() {
        return 1;
    }

    public static float getMinScoreToUnlockSecondaryQuiz() {
        return 70F;
    }

    /**
     * Checks the thresholds from lowest to highest, so each band runs from the previous limit up
     * to but excluding its own. For example, 59 gives GOOD_ENOUGH, 60 gives WELL, any score of 100
     * or more gives PERFECT, and negative scores give REPEAT_A_YEAR.
     */
    public static ExerciseResultsMention getMention(int displayScore) {
        if (displayScore < 25) {
            return ExerciseResultsMention.REPEAT_A_YEAR;

        }
        if (displayScore < 50) {
            return ExerciseResultsMention.RETAKE;
        }
        if (displayScore < 60) {
            return ExerciseResultsMention.GOOD_ENOUGH;
        }
        if (displayScore < 80) {
            return ExerciseResultsMention.WELL;
        }
        if (displayScore < 100) {
            return ExerciseResultsMention.VERY_WELL;
        }
        return ExerciseResultsMention.PERFECT;
    }

    public static String getDisplayScore(float percentage) {
        // Turns a percentage into a mark out of 20, padded to two digits: 73.4 / 5 = 14.68 rounds
        // to 15, giving "15/20", and 20 / 5 = 4 gives "04/20".
        return String.format("%02d/20", Math.round(percentage / 5), Locale.getDefault());
    }

    public static boolean sendAppsEvents() {
        return true;
    }

    public static boolean isStatsEnabled() {
        return true;
    }

    public static Intent getNomadPlusPurchaseActivityIntent(Context context) {
        return com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity.Companion.getStartingIntent(context);
    }

    public static boolean hasLibraryAffinitaire() {
        return true;
    }

    public static boolean isRankingEnabled(Context context) {
        // Reads the value from a boolean resource, so it comes from resources rather than from
        // code.
        return context.getResources().getBoolean(R.bool.isRankingEnabled);
    }

    public static Pair<String, String> getAutoLoginCredentials() {
        return null;
    }
}
