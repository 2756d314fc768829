/*
 * Decides at startup whether stored data from an older app version must be migrated, and runs the
 * needed steps in version order. The last version checked is kept in a private SharedPreferences
 * file. isDataMigrationNeeded compares it with LAST_VERSION_WITH_MIGRATION, and migrateData
 * applies every step whose version is newer than it. The stored version is rewritten only when no
 * migration is needed or when all steps succeed, so a failed run is retried on the next check.
 * Core services come lazily from ServiceProvider, so each is only looked up when a step first uses
 * it.
 */
package com.jaldevan.balthazar.android.core.migration

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.jaldevan.balthazar.android.adaptive.AdaptiveDataModule
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.database.ContentObjectBox
import com.jaldevan.balthazar.android.content.database.DBContentManager
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.database.migrateCustomerInfos
import com.jaldevan.balthazar.android.core.counter.TrackSignupAndProfilingHelper
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.service.UserSettingsManager
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.utils.ComparableVersion
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceNamesForApp
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.UserLoginService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * appVersionName is the value written as the last version checked. If it is null, putString
 * removes the key, and later checks then treat the version as unknown, which counts as older.
 */
class AppUpdateManager(context: Context, private val appVersionName: String?) {

  /**
   * Each service is cast when it is first used, so a wrong registration only fails inside the step
   * that needs it. In migrateData, that failure is caught and reported as false.
   */
  private val synchronizationService: SynchronizationService by lazy {
    ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService
  }

  private val userLoginService: ILoginService by lazy {
    ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
  }

  private val uerPreferencesService: UserPreferencesService by lazy {
    ServiceProvider.getCoreService(FeatureCore.USER_PREFERENCES) as UserPreferencesService
  }

  private val dbContentManager: IContentManager by lazy {
    ServiceProvider.getCoreService(FeatureCore.DATABASE_CONTENT_STORAGE) as IContentManager
  }

  private val libraryService: LibraryService by lazy {
    ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
  }

  val SHARED_PREFERENCES_CACHE_NAME = "APP_UPDATE_PREFS"
  val PREF_LAST_APP_VERSION_CHECKED = "PREF_LAST_APP_VERSION_CHECKED"

  // The last app version that requires a data migration
  val LAST_VERSION_WITH_MIGRATION = "9.12.0"

  /**
   * The application context is kept so that the manager never holds on to a shorter-lived context
   * it was given.
   */
  private var appContext: Context = context.applicationContext
  private var sharedPreferences: SharedPreferences? = null

  /**
   * Migration is needed only for an app that has been opened before and whose stored version is
   * older than the last migrating version. For example, an open count of 3 with no stored version
   * returns true. An open count of 0 returns false and stores the current version.
   */
  fun isDataMigrationNeeded(): Boolean {
    var migrationNeeded = false
    Timber.i("Last app version checked ${getLastAppVersionChecked()}" )

    val numberOfTimesAppOpened = SharedPreferencesUtils.getInstance(appContext).getAppOpenedCount()

    // Migration needed if the app was opened at least once and if last version checked is before
    // the last version with migration
    if (numberOfTimesAppOpened >= 1 && isLastCheckedVersionOlderThan(LAST_VERSION_WITH_MIGRATION)) {
      migrationNeeded = true
    }

    // When no migration is needed, the current version is recorded at once, so later checks
    // compare against it.
    if (migrationNeeded) Timber.i("Data Migration Needed") else updateLastAppVersionChecked()
    Log.i("TESTING", "Data Migration Needed : $migrationNeeded")
    return migrationNeeded
  }

  /**
   * An absent stored version counts as older, so every step runs. A version string that fails to
   * parse counts as not older, so the step is skipped. Ordering is whatever ComparableVersion's
   * compareTo defines.
   */
  private fun isLastCheckedVersionOlderThan(targetVersionName: String): Boolean {
    val lastAppVersionChecked = getLastAppVersionChecked() ?: return true

    return try {
      val lastAppVersionComparable = ComparableVersion(lastAppVersionChecked)
      val targetVersionComparable = ComparableVersion(targetVersionName)
      lastAppVersionComparable < targetVersionComparable
    } catch (e: Exception) {
      false
    }
  }

  private fun updateLastAppVersionChecked() {
    getSharedPreferencesInternal()?.edit()
      ?.putString(PREF_LAST_APP_VERSION_CHECKED, appVersionName)?.apply()
  }

  private fun getLastAppVersionChecked(): String? {
    return getSharedPreferencesInternal()?.getString(PREF_LAST_APP_VERSION_CHECKED, null)
  }

  /**
   * The preferences are fetched once and cached in the field for later calls.
   */
  private fun getSharedPreferencesInternal(): SharedPreferences? {
    if (sharedPreferences == null) {
      sharedPreferences = appContext.getSharedPreferences(
        SHARED_PREFERENCES_CACHE_NAME,
        Context.MODE_PRIVATE
      )
    }
    return sharedPreferences
  }

  /**
   * The stored version is not changed between steps, so each check compares against the same
   * starting version. For example, with "7.0.0" stored, the 5.4, 6.3 and 7.0 steps are skipped
   * (7.0.0 is not older than itself), and 7.13, 8.1, 8.3 and 9.12 run in that order. Once a step
   * returns false, every later step is skipped.
   */
  fun migrateData(): Boolean {
    try {
      val lastVersionChecked = getLastAppVersionChecked()
      Timber.i("Migration from last known version $lastVersionChecked...")

      var migrationSuccessful = true

      if (isLastCheckedVersionOlderThan("5.4.0")) {
        Timber.i("Migrate data to version 5.4.0...")
        migrationSuccessful = migrateDataToV5_4()
      }

      if (migrationSuccessful &&  isLastCheckedVersionOlderThan("6.3.0")) {
        Timber.i("Migrate data to version 6.3.0...")
        migrationSuccessful = migrateDataToV6_3()
      }

      if (migrationSuccessful &&  isLastCheckedVersionOlderThan("7.0.0")) {
        Timber.i("Migrate data to version 7.0.0...")
        migrationSuccessful = migrateDataToV7_0()
      }

      if (migrationSuccessful && isLastCheckedVersionOlderThan("7.13.0")) {
        Timber.i("Migrate data to version 7.13.0...")
        migrationSuccessful = migrateDataToV7_13_0()
      }

      if (migrationSuccessful && isLastCheckedVersionOlderThan("8.1.0")) {
        Timber.i("Migrate data to version 8.1.0...")
        migrationSuccessful = migrateDataToV8_1_0()
      }

      if (migrationSuccessful && isLastCheckedVersionOlderThan("8.3.0")) {
        Timber.i("Migrate data to version 8.3.0...")
        migrationSuccessful = migrateDataToV8_3_0()
      }

      if (migrationSuccessful && isLastCheckedVersionOlderThan("9.12.0")) {
        Timber.i("Migrate data to version 9.12.0...")
        migrationSuccessful = migrateDataToV9_12_0()
      }

      // The version is stored only after a full success, so after a failure the next
      // isDataMigrationNeeded call returns true again.
      if (migrationSuccessful) {
        updateLastAppVersionChecked()
        Timber.i("Migration successful")
      }

      return migrationSuccessful

    } catch (e: Exception) {
      Timber.e(e, "Error on migration")
      return false
    }
  }


  /**
   * Only logged-in users are touched. The helper is told either that profiling was already
   * submitted or that the user has only signed up.
   */
  private fun migrateDataToV5_4(): Boolean {
    val userSessionManager: UserSessionManager =
      ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager

    if (userSessionManager.isLoggedIn) {
      val trackSignupAndProfilingHelper = TrackSignupAndProfilingHelper(appContext)
      if (userSessionManager.isProfilingSubmitted()) {
        trackSignupAndProfilingHelper.onUserAlreadyWithProfilingSubmitted()
      } else {
        trackSignupAndProfilingHelper.onUserAlreadySignUp()
      }
    }

    return true
  }


  /**
   * The dyslexic font setting is copied into the user preferences as TEXT_DYSLEXIC_MODE, but only
   * when the setting is enabled.
   */
  private fun migrateDataToV6_3(): Boolean {
    if (UserSettingsManager.getInstance(appContext)?.isOpenDyslexicFontEnabled() == true) {
      uerPreferencesService.updatePreferencesValues(
        mapOf(
          UserPreferenceNamesForApp.TEXT_DYSLEXIC_MODE.preferenceName to true
          )
      )
    }

    if (FlavorUtils.isAppPuissanceAlpha()) {
      Timber.i("Changing User for Puissance Alpha v6.14...")
      // The logout runs on the IO dispatcher without being awaited. The step returns true before
      // the logout finishes, and a logout error does not affect the result.
      CoroutineScope(Dispatchers.IO).launch {
          userLoginService.logout(afterDeleteAccount = false, callLogoutPost = false)
      }
    }

    return true
  }


  private fun migrateDataToV7_0(): Boolean {
    // Release 7.0
    synchronizationService.invalidateLastSynchronization()
    ContentObjectBox.deletePreV7Database(appContext)
    AdaptiveDataModule.clearStorage()
    return true
  }


  /**
   * Any failure while deleting the cache files is only logged, and the step still reports success.
   */
  private fun migrateDataToV7_13_0(): Boolean {
    // Release 7.13
    try {
      FileContentStorage.getContentCacheFile(appContext, "myFuture.json").delete()
      FileContentStorage.getContentCacheFile(appContext, "events.json").delete()
      FileContentStorage.getContentCacheFile(appContext, "schoolBasket.json").delete()
    } catch (e: Exception) {
      Timber.e("Error deleting old MyFuture json files")
    }
    return true
  }


  private fun migrateDataToV8_1_0(): Boolean {
    // Release 8.1
    CoroutineScope(Dispatchers.IO).launch {
      Timber.i("Increment TabRevisionsVisited for older than v8.1.0")
      SharedPreferencesUtils.getInstance(appContext).increaseTabRevisionsVisited()
    }
    return true
  }

  /**
   * The token is moved only when a previous account token exists and no previous source member id
   * is stored. If the login service is not a UserLoginService, the cast yields null and nothing is
   * moved, but the step still returns true.
   */
  private fun migrateDataToV8_3_0(): Boolean {
    val previousAccountToken = userLoginService.getPreviousAccountToken()
    if (!previousAccountToken.isNullOrBlank()) {
      val previousSourceMemberId = userLoginService.getPreviousSourceMemberId()
      if (previousSourceMemberId.isNullOrBlank()) {
        // CURRENT ACCOUNT IS MASTER
        Timber.i("Migrate Family previousLoginToken to AdamMasterMember")
        (userLoginService as? UserLoginService)?.migratePreviousAccountToken()
      }
    }
    return true
  }


  private fun migrateDataToV9_12_0(): Boolean {
    // App 9.12 - Migration of data structure
    // If content is "db" and a main library book is set:
    // - Reset Gaming and Categories synchronization dates
    // - Migrate customer infos

    val appLibraryName = libraryService.getMainContentLibraryBookId()
    // Both actions apply only when content is stored through DBContentManager and a main library
    // id is set. Otherwise the step does nothing and succeeds.
    if (dbContentManager is DBContentManager) {
      if (appLibraryName.isNullOrBlank().not()) {
        // The step keys are built from the library id. For example, an id of "abc" invalidates
        // "STEP_GAMING" and "STEP_CATEGORIES_abc".
        synchronizationService.invalidateStepsSynchronizationDate(
            listOf("STEP_GAMING", "STEP_CATEGORIES_$appLibraryName"),
        )
      }
      if (appLibraryName.isNullOrBlank().not()) {
        (dbContentManager as DBContentManager).migrateCustomerInfos(libraryService.getMainContentLibraryBookId())
      }
    }

    return true
  }

  private fun invalidateLastBackgroundSynchronization(): Boolean {
    synchronizationService.invalidateLastBackgroundSynchronization()
    return true
  }
}
