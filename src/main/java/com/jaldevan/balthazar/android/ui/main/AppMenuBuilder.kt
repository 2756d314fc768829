/*
 * Turns a menu configuration string into an ordered list of bottom-bar tabs and matching content
 * categories. The constructor converts the key=value text, or DEFAULT_MENU when none is given,
 * into JSON and parses it with Moshi into ConfigMenuTab entries that are kept for the object's
 * lifetime. Each call to getAvailableCategoriesAndTabs first refreshes feature flags and access
 * type from the session. It then walks the entries in order and asks a per-content-type builder
 * for a Category, dropping entries whose builder returns null. Tabs and categories are appended in
 * pairs, so both returned lists share indexes.
 */
package com.jaldevan.balthazar.android.ui.main

import android.content.res.Resources
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import timber.log.Timber

/**
 * appConfigValue is read only by init. When businessDatasource is null, no partners tab is ever
 * built.
 */
class AppMenuBuilder (appConfigValue: String?,
                      private val contentDatasource: ILibraryBookContentDatasource,
                      private val businessDatasource: IBusinessService?,
                      private val nomadPlusManager: INomadPlusManager,
                      private val libraryBooksManager: LibraryService,
                      private val userSessionManager: UserSessionManager,
                      private val demoModeEnabledForApp: Boolean,
                      private val isFavoriteEnabled: Boolean,
                      private val sharedPreferencesUtils: SharedPreferencesUtils,
                      val resources: Resources) {

    /**
     * Used when the configured value is empty. It is written in the same key=value form as the
     * remote value, so it goes through the same conversion in init.
     */
    private val DEFAULT_MENU = "[{title=Matières, icon=menu_course&quiz, contentType=course&quiz}, {title=Examen, icon=menu_training, contentType=training}, {title=Mon avenir, icon=menu_partners, contentType=partners}, {title=Menu, icon=menu_secondarymenu, contentType=secondarymenu}]"

    /**
     * Target of the Moshi parse, and any key missing from an entry stays null. A null access-type
     * list places no restriction from that list.
     */
    class ConfigMenuTab {
        var title: String? = null
        var contentType: String? = null
        var icon: String? = null
        var includedAccessTypes: List<String>? = null
        var excludedAccessTypes: List<String>? = null
    }

    /**
     * Parsed entries in configuration order, which decides tab order. For-You titles are
     * overwritten in these objects on each call.
     */
    private var configMenuList: List<ConfigMenuTab> = emptyList()

    /**
     * These flags and the access type are refreshed only when a user is logged in. Otherwise the
     * values from the previous call, or these defaults (home on, the rest off), stay in effect.
     */
    private var userAccessType: MemberAccessType? = null
    private var isChampionshipEnabled: Boolean = false
    private var isForYouEnabled: Boolean = false
    private var isFamilyEnabled: Boolean = false
    private var isGamingEnabled: Boolean = false
    private var isHomeEnabled: Boolean = true
    /**
     * Set when the For-You or library tab is built and left unchanged when it is not, so they can
     * still hold a category from an earlier call.
     */
    var categoryTabForYouStudent: Category? = null
    var categoryTabLibrary: Category? = null

    init {
        // Empty config falls back to DEFAULT_MENU. Besides the rules below, the last two
        // replacements move quotes around bracketed values, so includedAccessTypes=[student]} ends
        // as "includedAccessTypes":["student"]}.
        var appMenu = if(TextUtils.isEmpty(appConfigValue)) DEFAULT_MENU else appConfigValue
        // Rewrites "{title=Examen, icon=menu_training}" into {"title":"Examen",
        // "icon":"menu_training"}. A value is closed only when the character before ", " is a
        // letter (accented too), a digit, '|' or '+'. The "}, {" between entries is left alone
        // because '}' precedes the comma.
        appMenu = appMenu?.replace("\\{".toRegex(), "\\{\"")
                ?.replace("=".toRegex(), "\":\"")
                ?.replace("([\\p{L}\\d|\\+]), ".toRegex(), "\$1\", \"")
                ?.replace("\\}".toRegex(), "\"\\}")
                ?.replace("\"\\[".toRegex(), "\\[\"")
                ?.replace("]\"".toRegex(), "\"]")

        Timber.d("appMenu json = $appMenu")

        val moshiConfig = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
        val listAdapter = moshiConfig.adapter<List<ConfigMenuTab>>(Types.newParameterizedType(List::class.java, ConfigMenuTab::class.java))

        // Null array entries are dropped. A string that is still not valid JSON makes fromJson
        // throw, and since nothing catches it here, the exception leaves the constructor.
        configMenuList = listAdapter.fromJson(appMenu ?: "")?.filterNotNull() ?: emptyList()
    }

    /**
     * Compares the raw configured contentType with the type's apiValue, so a tab counts as present
     * even if its builder would later return null. An empty configuration always answers false.
     */
    fun isTabExistsInConfiguration(contentType: ContentType?): Boolean {

        if (configMenuList.isEmpty()) {
            return false
        }

        for (configMenuTab in configMenuList) {
            if (configMenuTab.contentType == contentType?.apiValue()) {
                return true
            }
        }

        return false
    }

    /**
     * menuCategories feeds content types without a dedicated builder, and
     * menuCategoriesFromCurrentChildrenContent feeds the course-and-quiz children tab. Either may
     * be null, which just drops those entries.
     */
    fun getAvailableCategoriesAndTabs(menuCategories: List<Category>?, menuCategoriesFromCurrentChildrenContent: List<Category>?): Pair<List<Category>, List<BottomBarTab>> {

        if (userSessionManager.loggedUser != null) {
            isChampionshipEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.CHAMPIONSHIP)
            isHomeEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.HOME)
            isGamingEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
            isForYouEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FOR_YOU)
            isFamilyEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FAMILY)
            userAccessType = userSessionManager.getUserAccessType()
        }

        val tabs = mutableListOf<BottomBarTab>()
        val categories = mutableListOf<Category>()

        //we need to re-write Tab Title from a ressources translation (based on current Locale)
        configMenuList = configMenuList.map {

            // The map mutates each object and returns the same one, so the translated title stays
            // in configMenuList. A blank translation keeps the configured title.
            if (it.contentType == ContentType.FOR_YOU.apiValue()) {
                val titleTranslation = resources.getString(R.string.forYou_tab)
                val title = titleTranslation.ifBlank {
                    it.title
                }
                it.title = title
            }
            it
        }

        for (configMenuTab in configMenuList) {

            // Each branch yields the Category to pair with a tab, or null to skip the entry.
            val categoryBox = when (configMenuTab.contentType) {
                ContentType.HOME.apiValue() -> createTabHome(configMenuTab)
                ContentType.FAMILY.apiValue() -> createTabFamily(configMenuTab)
                ContentType.NOMAD_PLUS.apiValue() -> createTabLibrary(configMenuTab)
                ContentType.PARTNERS.apiValue() -> createTabPartners(configMenuTab)
                ContentType.SECONDARY_MENU.apiValue() -> createTabSecondaryMenu(configMenuTab)
                ContentType.FAVORITES.apiValue() -> createTabFavorites(configMenuTab)
                ContentType.CHAMPIONSHIP.apiValue() -> createTabChampionship(configMenuTab)
                ContentType.FOR_YOU.apiValue() -> createTabForYouStudent(configMenuTab)
                // Takes the first COURSE_AND_QUIZ category among the children and retypes a copy,
                // so the tab keeps its own content type. No match gives null.
                ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT.apiValue() -> menuCategoriesFromCurrentChildrenContent?.find {
                    it.contentType == ContentType.COURSE_AND_QUIZ
                }?.copy(title = configMenuTab.title, contentType = ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT)
                ContentType.APPLICATION_TAB.apiValue() -> {
                    // Each application-tab category gets its own tab
                    getCategoriesForApplicationTab().forEach {
                        // Uses the category's title and icon id together with the entry's icon
                        // name, rather than the entry's title.
                        tabs.add(BottomBarTab(it.title, configMenuTab.icon, it.icon?.id))
                        categories.add(it)
                    }
                    // Returning null keeps the shared append below from adding another pair for
                    // this entry.
                    null
                }
                else -> {
                    //Other contents, not handled in previous categories
                    val customTab = if(isBlockedByAccessTypes(configMenuTab)) {
                        // Tab not available for the user's access type ---> not added to tab bar item list
                        null
                    } else {
                        // Matches by apiValue string. The first category of that type wins and is
                        // copied with the configured title.
                        menuCategories?.find {
                            it.contentType?.apiValue() == configMenuTab.contentType
                        }?.let {
                            copyCategoryWithTabTitle(it, configMenuTab)
                        }
                    }
                    customTab
                }
            }
            // Tab and category are appended together, which keeps the two lists index-aligned for
            // the removal below.
            categoryBox?.let { box ->
                tabs.add(
                    BottomBarTab(
                        title = configMenuTab.title,
                        iconName = configMenuTab.icon
                    )
                )
                categories.add(box)
            }
        }

        // For gaming users, delete the championship tab
        if (isGamingEnabled && isChampionshipEnabled) {
            // The same index is valid in tabs because every append above pairs one tab with one
            // category.
            val championshipIndex = categories.indexOfFirst {
                it.contentType == ContentType.CHAMPIONSHIP
            }
            if (championshipIndex >= 0) {
                tabs.removeAt(championshipIndex)
                categories.removeAt(championshipIndex)
            }
        }

        // With a single category, only its title is replaced by the tab_single string, while the
        // BottomBarTab keeps the configured title. A missing resource makes getString throw, which
        // is logged and leaves the title unchanged.
        if(categories.size == 1) {
            resources.let {
                try {
                    val tabTitleTranslation = it.getString(R.string.tab_single)
                    if(tabTitleTranslation.isNotEmpty()) {
                        val firstCategory = categories.firstOrNull() ?: return@let
                        categories[0] = firstCategory.copy(title =  tabTitleTranslation)
                    }
                }catch (ex:Exception) {
                    Timber.e("Could not rewrite single tab")
                }
            }
        }

        return Pair(categories, tabs)
    }

    /**
     * Returns false when neither list is set, when only an excluded list is set and the user is
     * not in it, or when only an included list is set and contains the user. Every other case
     * returns true. Example: includedAccessTypes=[student] with no exclusions lets a student
     * through and blocks a parent. A null access type matches no listed value.
     */
    private fun isBlockedByAccessTypes(configMenuTab:ConfigMenuTab): Boolean {

        val excludedAccessTypeList = configMenuTab.excludedAccessTypes
        val includedAccessTypeList = configMenuTab.includedAccessTypes

        if(excludedAccessTypeList == null && includedAccessTypeList == null) return false

        val usertype = userAccessType?.apiValue

        if(excludedAccessTypeList != null && excludedAccessTypeList.contains(usertype)) return true
        if(includedAccessTypeList == null) return false

        return !(includedAccessTypeList.contains(usertype) && excludedAccessTypeList == null)
    }

    private fun copyCategoryWithTabTitle(category: Category?, configMenuTab: ConfigMenuTab): Category? {
        return category?.copy(title = configMenuTab.title)
    }

    private fun createTabHome(configMenuTab: ConfigMenuTab): Category? {
        // The category title is empty, but the tab title still comes from the entry.
        return if (!isHomeEnabled) null else Category(id = ContentType.HOME.apiValue(), title = "", contentType = ContentType.HOME)
    }

    private fun createTabSecondaryMenu(configMenuTab: ConfigMenuTab): Category? {
        // Only the id of the first secondary-menu category is reused. Without one, no tab is
        // built.
        val scl = contentDatasource.getFirstCategoryForContentType(ContentType.SECONDARY_MENU)
        return scl?.let { category ->
            Category(id = category.id(), title = configMenuTab.title, contentType = ContentType.SECONDARY_MENU)
        }
    }

    private fun createTabLibrary(configMenuTab: ConfigMenuTab): Category? {
        val nomadPlusBox = null
        // Requires some way to reach the library (purchasable, subscribed or demo mode) and also
        // root children to show.
        if ((nomadPlusManager.isNomadPlusPurchasable() || nomadPlusManager.isUserSubscribed() || demoModeEnabledForApp) &&
            libraryBooksManager.hasLibraryRootBoxChildrenToDisplay()) {
            categoryTabLibrary = Category(id = ContentType.NOMAD_PLUS.apiValue(), title = configMenuTab.title, contentType = ContentType.NOMAD_PLUS)
            return categoryTabLibrary
        }

        return nomadPlusBox
    }

    private fun createTabPartners(configMenuTab: ConfigMenuTab): Category? {
        var myFutureBox: Category? = null
        businessDatasource?.let {
            // Built only when the root has children and sponsor info exists.
            val partnersBoxList = it.getMyFutureRootBoxChildren(false)
            if (partnersBoxList?.isNotEmpty() == true
                && it.hasSponsorInfos()
            ) {
                myFutureBox = Category(id = ContentType.PARTNERS.apiValue(), title = configMenuTab.title, contentType = ContentType.PARTNERS)
            }
        }

        return myFutureBox
    }

    private fun createTabFavorites(configMenuTab: ConfigMenuTab): Category? {
        var favoriteSectionBox: Category? = null
        // Runs whenever a favorites entry is configured, even when favorites are disabled and no
        // tab results.
        sharedPreferencesUtils.setNewFavoritesVisited()
        if (isFavoriteEnabled) {
            favoriteSectionBox = Category(id = ContentType.FAVORITES.apiValue(), title = configMenuTab.title, contentType = ContentType.FAVORITES)
        }

        return favoriteSectionBox
    }

    private fun createTabFamily(configMenuTab: ConfigMenuTab): Category? {
        var familySectionBox: Category? = null
        // Only parent accounts get the family tab.
        if (userSessionManager.isParentAccessType()) {
            familySectionBox = Category(id = ContentType.FAMILY.apiValue(), title = configMenuTab.title, contentType = ContentType.FAMILY)
        }
        return familySectionBox
    }

    private fun createTabForYouStudent(configMenuTab: ConfigMenuTab): Category? {
        // Unlike the generic access check, this needs an included list containing the user's type.
        // With no list, there is no tab.
        configMenuTab.includedAccessTypes?.let {
            val userType = userAccessType?.apiValue
            if (it.contains(userType) && isForYouEnabled) {
                categoryTabForYouStudent = Category(id = ContentType.FOR_YOU.apiValue(), title = configMenuTab.title, contentType = ContentType.FOR_YOU)
                return categoryTabForYouStudent
            }
        }

        return null
    }

    private fun createTabChampionship(configMenuTab: ConfigMenuTab): Category? {
        var championshipsBox: Category? = null
        // A tab built here is still removed later when gaming is also enabled.
        if (isChampionshipEnabled) {
            championshipsBox = Category(id = ContentType.CHAMPIONSHIP.apiValue(), title = configMenuTab.title, contentType = ContentType.CHAMPIONSHIP)
        }

        return championshipsBox
    }

    /* Keeps the application-tab categories that have exactly one post child */
    private fun getCategoriesForApplicationTab() : List<Category> {
        val filteredCategories = mutableListOf<Category>()
        // Reads categories from the main library book only.
        val categories = contentDatasource
            .getCategoriesForContentType(contentType = ContentType.APPLICATION_TAB,
                libraryBookId = libraryBooksManager.getMainContentLibraryBookId())
        categories.forEach {
            val categoryChildrenList = contentDatasource.getCategoryPostChildren(parentCategory = it)

            /* We need only one categoryPost here (which is itself) */
            if(categoryChildrenList.size == 1) {
                filteredCategories.add(it)
            }
        }
        return filteredCategories

    }
}
