/*
 * Answers per-build configuration questions through static methods: fixed feature switches, score
 * thresholds and formatting, and a few intents that start login or purchase screens. Most methods
 * return a constant. The rest read a boolean resource, delegate to CalculationUtils, or depend on
 * isAppUnique inherited from BaseFlavorUtils. No state is held, so calls can happen in any order.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.user.model.User;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity;
import com.jaldevan.balthazar.android.content.model.TrainingType;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class FlavorUtils extends BaseFlavorUtils {

    public static float getMinScoreToUnlockSecondaryQuiz() {
        return 70f;
    }

    public static float getTextToSpeechRate()
    {
        return 1f;
    }

    public static String getUserSecondaryInfo(User user)
    {
        return user.email();
    }

    public static List<String> allowedSignupFields()
    {
        return Collections.emptyList();
    }

	/**
	 * Explicit intent for LoginActivity carrying the integer 2 under the FragmentType key.
	 * Changing either the key string or the value changes what the activity receives.
	 */
	public static Intent getProfilingStartingIntent(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("com.jaldevan.balthazar.android.ui.login.LoginActivity.FragmentType", 2);
		return intent;
	}

	/**
	 * Maps a percent score to a mention by testing bands from the lowest up: below 25 is
	 * REPEAT_A_YEAR, 25–49 RETAKE, 50–59 GOOD_ENOUGH, 60–79 WELL, and 100 or above PERFECT. Scores
	 * of 80–99 fall through to VERY_WELL. For example, 85 passes no < test, fails >= 100 and
	 * returns VERY_WELL, while negative scores land in the first band.
	 */
	public static Quiz.QUIZ_MENTION getMention(int percentScore) 
	{
		if(percentScore < 25) {
			return Quiz.QUIZ_MENTION.REPEAT_A_YEAR;
		} else if(percentScore < 50) {
			return Quiz.QUIZ_MENTION.RETAKE;
		} else if(percentScore < 60) {
			return Quiz.QUIZ_MENTION.GOOD_ENOUGH;
		} else if(percentScore < 80) {
			return Quiz.QUIZ_MENTION.WELL;
		} else if(percentScore >= 100) {
			return Quiz.QUIZ_MENTION.PERFECT;
		} else {
			return Quiz.QUIZ_MENTION.VERY_WELL;
		}
	}

    /**
     * Read from a resource boolean, so the value can differ per resource set rather than being
     * fixed in code.
     */
    public static boolean isFavoriteListAvailable(Context context) {
        return context.getResources().getBoolean(R.bool.isFavoritesEnabled);
    }

    public static boolean isAdsEnabled()
    {
        return true;
    }

    public static boolean canResetProgressions()
    {
        return false;
    }

    /**
     * Ignores all three arguments and never requires signup, whatever the question position or
     * training type.
     */
    public static boolean checkMustSignupBeforeContinuingQuiz(int quizProgressionQuestionPosition, @Nullable TrainingType quizTrainingType, SharedPreferencesUtils sharedPrefsUtils)
    {
        return false;
    }

    /**
     * Both sound lists are empty, so no answer sounds are configured, in line with hasSounds
     * returning false.
     */
    public static List<Integer> getQuizAnwserRightSounds()
    {
        return Collections.emptyList();
    }

    public static List<Integer> getQuizAnwserWrongSounds()
    {
        return Collections.emptyList();
    }

    /**
     * Depends on isAppUnique from BaseFlavorUtils, as does getIntroVideoFilename below.
     */
    public static boolean isSearchEnabled()
    {
        return FlavorUtils.isAppUnique();
    }

    /**
     * Divides the score by 5 and rounds to the nearest int, padded to two digits. 73 becomes 14.6,
     * rounds to 15 and prints 15/20, while 7 becomes 1.4, rounds to 1 and prints 01/20.
     */
    public static String getDisplayScore(float score)
    {
        return String.format("%02d/20", Math.round(score / 5f), Locale.getDefault());
    }

    /**
     * Both overloads only delegate to CalculationUtils, which picks its overload by the
     * progression type.
     */
    public static float getScore(CategoryWithIconContentProgression progression)
    {
        return CalculationUtils.getScore(progression);
    }

    public static float getScore(CategoryContentProgression progression)
    {
        return CalculationUtils.getScore(progression);
    }

    public static boolean showToolbarLogo()
    {
        return true;
    }

    public static boolean hasSchoolBasket() {
        return true;
    }

    public static boolean hasBusinessData() {
        return true;
    }

    public static boolean hasCourses() {
        return true;
    }

    public static boolean hasProgramme() {
        return true;
    }

    public static boolean hasSounds() {
        return false;
    }

    /**
     * A file name without extension, or null when isAppUnique is false.
     */
    public static @Nullable String getIntroVideoFilename()
    {
        return FlavorUtils.isAppUnique() ? "video_presentation" : null;
    }

    public static boolean isSharingEnabled()
    {
        return true;
    }

    public static boolean isRatingDialogEnabled()
    {
        return true;
    }

    public static boolean isStatsEnabled()
    {
        return true;
    }

    public static Intent getNomadPlusPurchaseActivityIntent(Context context)
    {
        return NomadPlusPurchaseActivity.Companion.getStartingIntent(context);
    }

    /**
     * Null for every category, so no adventure fragment is provided.
     */
    public static @Nullable AbstractMainFragment getAdventureFragment(Category category)
    {
        return null;
    }

    public static boolean canSaveProgressions() {
        return true;
    }

    public static @Nullable Pair<String, String> getAutoLoginCredentials() {
        return null;
    }
    
    /**
     * Empty body, so the view gets no click listener here.
     */
    public static void setUserEditClickListener(Fragment fragment, TextView userEditView) {

    }

    /**
     * Same drawable for every user; the argument is not read.
     */
    public static int getUserIcon(User user) {
        return R.drawable.ic_user;
    }

    /**
     * Returns 0, which Android never assigns as a resource id, rather than a sound resource.
     */
    public static int getClickSound() {
        return 0;
    }

    public static boolean canGenerateLeads() {
        return true;
    }

    public static boolean isAnalyticsTrackingEnabled()
    {
        return true;
    }

    public static boolean isBackgroundSynchroEnabled() {
        return true;
    }

    public static boolean isDynamicSynchroEnabled() {
        return true;
    }

    public static boolean sendAppsEvents() {
        return true;
    }
}
