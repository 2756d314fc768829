package com.jaldevan.balthazar.android.utils

import android.content.Context
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.events.SchoolContactAcceptanceCompletedEvent
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import java.io.File

/**
 * Sponsor helpers of the older partner screens.
 */
object SponsorUtils {

    /**
     * Gives the file of a sponsor media, downloading it now into the media files folder (where the
     * media synchronization keeps them, named by media id) when it is not there yet.
     */
    @JvmStatic
    fun forceMediaDownloading(context: Context?, media: Media?, callback: NetworkCallback<File>) =
        forceMediaDownloading(context, media?.id, media?.downloadUrl(), callback)

    /** The same for a media of the current content model. */
    @JvmStatic
    fun forceMediaDownloading(context: Context?, media: com.jaldevan.balthazar.android.content.model.Media?, callback: NetworkCallback<File>) =
        forceMediaDownloading(context, media?.id, media?.downloadUrl(), callback)

    private fun forceMediaDownloading(context: Context?, mediaId: String?, url: String?, callback: NetworkCallback<File>) {
        if (context == null || mediaId.isNullOrEmpty() || url.isNullOrEmpty()) {
            callback.onError(Error("media", "No media to download"))
            return
        }
        val destFile = File(FileContentStorage.getMediaFilesDir(context), mediaId)
        if (destFile.exists()) {
            callback.onSuccess(destFile)
            return
        }
        ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK).downloadFileNow(url, destFile, object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                callback.onSuccess(destFile)
            }

            override fun onError(error: Error) {
                callback.onError(error)
            }
        })
    }

    /** Whether the logged user has accepted to be contacted by schools (the profiling field "schoolContactAcceptance"). */
    @JvmStatic
    fun isSchoolContactAccepted(loginDatasource: ILoginDatasource): Boolean =
        UserProfileUtils.getValueForField(loginDatasource.loggedUser, "schoolContactAcceptance") as? Boolean == true

    /**
     * Accepts school contact by updating the user's profiling field "schoolContactAcceptance" (as
     * the current screens do), then posts a SchoolContactAcceptanceCompletedEvent with the outcome.
     */
    @JvmStatic
    fun acceptSchoolContact(loginDatasource: ILoginDatasource) {
        val profilingService = ServiceProvider.getCoreService<IProfilingService>(FeatureCore.USER_PROFILING)
        CoroutineScope(Dispatchers.IO).launch {
            val result = SponsorsUtils.acceptSchoolContact(profilingService)
            EventBus.getDefault().post(SchoolContactAcceptanceCompletedEvent(result is NetworkResult.Success))
        }
    }

    /**
     * Opens an older ad's URL in the screen, as SponsorsUtils.openAdUrl does for an INomadAd: its
     * website when it has no sponsor page, else its deeplink; the redirect URL is tracked.
     */
    @JvmStatic
    fun openAdUrl(analyticsManager: IAnalyticsManager?, ad: NativeCustomTemplateAd?, view: IAdRedirectView?) {
        if (ad == null || view == null) return
        val url = AdsUtils.getUrl(ad).ifEmpty { AdsUtils.getDeeplink(ad) }
        if (url.isNotEmpty()) {
            view.launchUrlIntent(url)
            AnalyticsUtils.trackAdRedirectUrl(analyticsManager, url)
        }
    }
}
