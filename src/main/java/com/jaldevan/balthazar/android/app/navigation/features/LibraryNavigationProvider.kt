/*
 * Maps library destinations (root library, boxes, shelves, items, extra-content homes, free
 * library and books opened from elsewhere) to Activity intents or a Fragment. Feature flags come
 * from the user session and book state from the library service, both fetched lazily from
 * ServiceProvider. getStartingIntent returns null for disabled features or unhandled destinations,
 * and for a book opened from outside the library it may switch the active book and change the
 * MainActivity tab in place instead of returning an intent. Some branches re-enter
 * getStartingIntent with a more specific destination. Compose building is a no-op.
 */
package com.jaldevan.balthazar.android.app.navigation.features

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.freeLibrary.NomadPlusFreeLibraryActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.LibraryActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeActivity
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object LibraryNavigationProvider : INavigationProvider {

    /**
     * Both services are looked up on first use, so ServiceProvider must be populated before any
     * navigation method runs.
     */
    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION)
    }
    private val libraryService: LibraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY)
    }
    /**
     * A getter, not a cached value, so each access re-reads the current flag.
     */
    private val isLibraryEnabled: Boolean
        get() = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)

    @Composable
    override fun buildComposable(destination: NavigableDestination, composableModifier: Modifier) { /* Not used */ }

    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        when (destination) {
            is NavigableDestination.Library -> {
                if (isLibraryEnabled.not())
                    return null
                return LibraryActivity.getStartingIntentForRootBox(context)
            }

            is NavigableDestination.LibraryItemDetails -> {
                // The only branch that forwards openAsUndownloadedContent; the box branches below
                // use the default.
                return LibraryActivity.getStartingIntent(
                    context = context,
                    libraryItem = destination.libraryItem,
                    openAsUndownloadedContent = destination.openAsUndownloadedContent
                )
            }

            is NavigableDestination.LibraryItemInShelf -> {
                return LibraryActivity.getStartingIntentForLibraryBookFromShelf(
                    context = context,
                    libraryBox = destination.fromLibraryBox
                )
            }

            is NavigableDestination.LibraryBoxDetails -> {
                // Box details and box shelf produce the same intent, both opening the box as a
                // library item.
                return LibraryActivity.getStartingIntent(
                    context = context,
                    libraryItem = destination.libraryBox
                )
            }

            is NavigableDestination.LibraryBoxShelf -> {
                return LibraryActivity.getStartingIntent(
                    context = context,
                    libraryItem = destination.libraryBox
                )
            }

            is NavigableDestination.LibraryBookExtraContentHome -> {
                return LibraryBookHomeActivity.getStartingIntent(
                    context = context,
                    libraryBook = destination.libraryBook
                )
            }

            is NavigableDestination.FreeLibrary -> {
                // Member mode needs the FREE_LIBRARY flag; when it is off the branch falls through
                // to the final return null.
                if (destination.freeLibrarySelectionMode == LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER) {
                    if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FREE_LIBRARY)) {
                        return NomadPlusFreeLibraryActivity.getStartingIntent(
                            context = context,
                            freeLibrarySelectionMode = destination.freeLibrarySelectionMode
                        )
                    }
                } else if (destination.freeLibrarySelectionMode == LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER) {
                    // The family placeholder mode is not flag-gated and also forwards
                    // overrideBoxDescription.
                    return NomadPlusFreeLibraryActivity.getStartingIntent(
                        context = context,
                        freeLibrarySelectionMode = destination.freeLibrarySelectionMode,
                        overrideBoxDescription = destination.overrideBoxDescription
                    )
                } else {
                    return null
                }
            }

            is NavigableDestination.LibraryBookFromOutsideOfLibrary -> {
                // Only a book with a non-null id whose content is available gets the special
                // handling; every other case falls back to plain item details.
                val libraryBook: LibraryBook = destination.libraryBook
                if (
                    libraryBook.id != null && libraryService.isLibraryBookContentAvailable(libraryBook.id!!)
                ) {
                    if (libraryBook.isExtraContent) {
                        // Recurses once into the extra-content branch, which returns an intent
                        // directly, so the recursion cannot loop.
                        return this.getStartingIntent(
                            context,
                            NavigableDestination.LibraryBookExtraContentHome(libraryBook)
                        )
                    } else if (libraryService.isLibraryBookAlreadyInUserContent(libraryBook.id!!, false)) {
                        // The active book is switched before the context is checked, so the switch
                        // happens even when no intent is produced.
                        libraryService.switchToLibraryBook(libraryBook.id, 1)
                        // With a non-BaseActivity context the book is switched but nothing is
                        // returned, and the call ends at the final return null.
                        if (context is BaseActivity) {
                            if (context is MainActivity) {
                                // Already on the main screen, the course tab is selected directly
                                // and no intent is returned.
                                context.selectMainBottomTab(
                                    ContentType.COURSE_AND_QUIZ
                                )
                            } else
                                return AppNavigation.getStartingIntentForDestination(
                                    context,
                                    NavigableDestination.Main(
                                        asNewNavigation = true,
                                        targetTabContentType = ContentType.COURSE_AND_QUIZ
                                    )
                                )
                        }
                    } else {
                        // otherwise open default Book details
                        return this.getStartingIntent(
                            context,
                            NavigableDestination.LibraryItemDetails(libraryBook)
                        )
                    }
                } else {
                    // otherwise open default Book details
                    return this.getStartingIntent(
                        context,
                        NavigableDestination.LibraryItemDetails(libraryBook)
                    )
                }
            }
            else -> return null
        }
        // Reached by the disabled member free library, by the in-place MainActivity tab switch,
        // and by a switched book with a non-BaseActivity context.
        return null
    }

    /**
     * Gated on the same LIBRARY flag as the intent path, read directly rather than through
     * isLibraryEnabled.
     */
    override fun getFragment(destination: NavigableDestination): Fragment? {
        when (destination) {
            is NavigableDestination.Library -> {
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)) {
                    return NomadPlusLibraryFragment.newInstance()
                }
            }
            else -> return null
        }
        // Reached only when the LIBRARY flag is off.
        return null
    }
}
