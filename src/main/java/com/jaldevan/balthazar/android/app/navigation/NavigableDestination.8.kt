package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox

/**
 * Closed set of navigation targets, each carrying the arguments its screen needs. Objects stand
 * for targets without arguments, so every use shares one instance.
 */
interface NavigableDestination {

    object Library: NavigableDestination
    /**
     * Both identifiers are nullable, so callers may navigate here without a book or member.
     */
    data class LibraryBookContentAsParent(val libraryBookId: String?, val memberId: String?): NavigableDestination
    data class LibraryBookExtraContentHome(val libraryBook: LibraryBook): NavigableDestination
    data class LibraryBookFromOutsideOfLibrary(val libraryBook: LibraryBook): NavigableDestination
    data class LibraryBoxDetails(val libraryBox: LibraryBox): NavigableDestination

    /**
     * A null preselectedTab leaves the tab choice to the gaming room itself.
     */
    data class GamingRoom(val preselectedTab: FeatureOptional? = null): NavigableDestination
    object GamingStreakDetails: NavigableDestination
    data class GamingUserLevelChanged(val newUserLevel: Int, val newUserXP: Int, val isLevelMax: Boolean): NavigableDestination
    data class GamingUserStreakChanged(val newUserStreak: Int): NavigableDestination

    data class GradeSimulator(val formGradeSimulatorId: String?): NavigableDestination

    data class Home(val title: String?): NavigableDestination

    /**
     * With no customBackgroundColorCode, the full-screen image keeps its default background.
     */
    data class ImageFullScreen(val url: String?, val customBackgroundColorCode: String? = null): NavigableDestination

    data class InfoDialog(val title: String?, val message: String?): NavigableDestination

    data class HTMLDialog(val title: String?, val messageHTML: String?, val openInUrlExternalWebBrowser: Boolean): NavigableDestination
}
