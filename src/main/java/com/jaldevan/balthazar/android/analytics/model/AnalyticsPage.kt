/*
 * Lists the page labels of the deprecated first tagging plan, one enum case per page, mostly in
 * French and some with %s slots. pageName() returns the label unchanged with its slots still in
 * it, so any filling happens in the caller; sendPage in IAnalyticsManager takes a page together
 * with a vararg of strings.
 */
package com.jaldevan.balthazar.android.analytics.model

/**
 * Old Analaytics tags v1
 */
@Deprecated(message = "Old Analaytics tags v1")
enum class AnalyticsPage(private val pageName: String) {
    WELCOME("Welcome Screen"),
    SIGN_UP("Sign Up"),
    LOGIN("Login"),
    PROFILE_STEP("Profiling Step %s"),
    EDIT_SCHOOL_INSTITUTE("Rappel Choix Etablissements"),
    DIMENSION_TEST("Home Bilan"),
    COURSE_AND_QUIZ("Home Matières"),
    CAHIER_COURSE_AND_QUIZ("Home Matières Cahier"),
    COURSE_CHAPTERS_LIST("Chapitres Cours %s"),
    QUIZ_CHAPTERS_LIST("Chapitres Quiz %s"),
    ANNALS_CHAPTERS_LIST("Chapitres Annales %s"),
    /**
     * Two slots are filled left to right: with String.format, ANNALS_SUBJECT and ("Maths", "B")
     * give "Sujet Annale Maths - B", and fewer arguments than slots makes String.format throw.
     */
    ANNALS_SUBJECT("Sujet Annale %s - %s"),
    ANNALS_CORRECTIONS("Corrigés Annale %s - %s"),
    ANNALS_QUIZ("Quiz Annale %s - %s"),
    COURSE("Cours %s - Mini-cours %s"),
    VIEW_QUIZ("Quiz %s"),
    RANDOM_QUIZ("Quiz du jour"),
    QUIZ_PERSO("Quiz personnalisé %s"),
    FAVORIS("Favoris"),
    RESULTS("Résultats"),
    SCHOOL_BASKET("Panier d'école"),
    PARTNER_DETAILS("Ecole %s"),
    PARTNER_CONTACT_APPOINTMENT("Etre appelé école %s"),
    PARTNER_WEBSITE_URL("Site web école %s"),
    PARTNER_CONTACT_CONFIRMATION("Confirmation contact école"),
    PARTNER_EVENTS_LIST("Evénement école %s"),
    PARTNERS_CONTACTED("Demandes"),
    EVENT_LIST("Agenda"),
    EVENT_DETAIL("Evénement %s école %s"),
    USER_PROFILE("Mon Compte"),
    ABOUT("Support Nomad Education"),
    PLAY_GAMES("Game Service"),
    SECONDARY_MENU("Menu"),
    APPLICATION_CATALOG("Catalogue Applications"),
    APP_UNIQUE("App Unique"),
    ADVENTURE("Aventure"),
    NOMAD_PLUS_HOME("Nomad+ Home"),
    NOMAD_PLUS_LIBRARY_BOX("Nomad+ Box %s"),
    NOMAD_PLUS_LIBRARY_BOOK("Nomad+ Library book %s"),
    CHALLENGE("Challenges"),
    STATS("Statistiques");

    fun pageName(): String {
        return pageName
    }
}
