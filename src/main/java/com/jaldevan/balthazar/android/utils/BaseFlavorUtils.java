/*
 * Answers feature questions for the app with fixed values. Most flavor checks compare two string
 * literals, so their results never change: only isAppMain and isAppUnique return true. The ranking
 * flag is the only value read at run time, from a boolean resource. The score formula delegates to
 * CalculationUtils.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;

/**
 * Defines flavor application features availability.
 */
public class BaseFlavorUtils {

    /**
     * Both literals are the same word, so equalsIgnoreCase gives true on every call.
     */
    public static boolean isAppMain() {
        return "app".equalsIgnoreCase("app");
    }

    public static boolean isAppUnique() {
        return "appFr".equalsIgnoreCase("appFr");
    }

    /**
     * The literals differ here and in every later flavor check, so each of them returns false.
     */
    public static boolean isAppAfrica() {
        return "appAfrica".equalsIgnoreCase("appFr");
    }

    public static boolean isAppCahier() {
        return "cahier".equalsIgnoreCase("app");
    }

    public static boolean isAppFondationOrange() {
        return "fondationOrange".equalsIgnoreCase("app");
    }

    public static boolean isAppPuissanceAlpha() {
        return "puissanceAlpha".equalsIgnoreCase("app");
    }

    public static boolean isAppConcoursAvenir() {
        return "concoursAvenir".equalsIgnoreCase("app");
    }

    public static boolean isAppPasserelle() {
        return "passerelle".equalsIgnoreCase("app");
    }

    public static boolean isAppBilanCompetences() {
        return "bilanCompetences".equalsIgnoreCase("app");
    }

    /**
     * Application contenant les clients NomadSchool
     */
    public static boolean isAppNomadSchool() {
        return "school".equalsIgnoreCase("app");
    }

    public static boolean isAppTestsConcours() {
        return "concoursTests".equalsIgnoreCase("fr");
    }

    public static boolean isAppBonsPlans() {
        return "bonsPlans".equalsIgnoreCase("fr");
    }

    /**
     * Classement disponible ?
     */
    public static boolean isRankingEnabled(Context context) {
        // The value comes from a boolean resource, so it can vary with resource qualifiers or
        // flavor resources rather than with code.
        return context.getResources().getBoolean(R.bool.isRankingEnabled);
    }

    /**
     * Formule de calcul du score pour un {@link CategoryContentProgression}
     */
    public static float getScoreOverTotal(CategoryContentProgression categoryContentProgression) {
        return CalculationUtils.getScoreOverTotal(categoryContentProgression);
    }

    /**
     * Edition de l'utilisateur possible ?
     */
    public static boolean canEditProfile() {
        return true;
    }

    /**
     * Bibliothèques affinitaires activée ?
     */
    public static boolean hasLibraryAffinitaire() {
        return true;
    }

        /**
         * Panier valable ?
         */
    public static boolean hasSchoolBasket() {
        // Fixed at false, unlike the other fixed feature switches in this class, which return
        // true.
        return false;
    }

    public static boolean sendAppsEvents() {
        return true;
    }
}
