/*
 * Adds a User-Agent, the device locale and timezone, the app version, a fixed OS name and, when
 * known, an installation ID to each request. The User-Agent and installation ID are mutable fields
 * filled by the two setters and read on each intercept. Requests sent before the setters run carry
 * an empty User-Agent and no install header.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import android.content.res.Resources
import android.os.Build
import androidx.core.os.ConfigurationCompat
import okhttp3.Interceptor
import okhttp3.Response
import org.joda.time.DateTime
import java.util.Locale

class UserAgentAndLocaleInterceptor(private val appBuildVersionName: String?) : Interceptor {

    private var appInstallationID: String? = null
    private var userAgent: String = ""

    fun setAppNameAndVersion(appName: String?, appVersion: String?, webviewPackage: String?, webviewVersion: String?)  {

        // Produces e.g. "Android/<release> <appName>/<appVersion>
        // <webviewPackage>/<webviewVersion>", with two spaces before the webview part. A null
        // argument is formatted as the text "null". Locale.US keeps the formatting independent of
        // the device locale.
        userAgent =
            String.format(
                Locale.US,
                "Android/%s %s/%s  %s/%s",
                Build.VERSION.RELEASE,
                appName,
                appVersion,
                webviewPackage,
                webviewVersion
            )
    }

    fun setApplicationInstallationID(appInstallationID: String?) {
        this.appInstallationID = appInstallationID
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val builder = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .header("Locale", getDeviceLocale())
                .header("nomad-app-version", appBuildVersionName ?: "")
                .header("nomad-app-os", "android")
                .header("nomad-timezone", getDeviceTimezone())
        if (appInstallationID != null && appInstallationID!!.isNotEmpty()) {
            builder.header("nomad-install-id", appInstallationID!!)
        }

        val request = builder.build()
        return chain.proceed(request)
    }

    /**
     * Get locale of the device. Example, en_US.
     *
     * @return locale of the device (never null)
     */
    private fun getDeviceLocale(): String {
        return try {
            // Takes the first locale of the system configuration, e.g. "en_US", and falls back to
            // the JVM default locale if that lookup throws.
            ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
                .toString()
        } catch (e: Exception) {
            Locale.getDefault().toString()
        }
    }

    private fun getDeviceTimezone(): String {
        return try {
            // Joda's default zone prints as its ID, e.g. "Europe/Paris". Any exception yields an
            // empty header value.
            val timezone = DateTime().zone.toString()
            if (timezone != null) {
                timezone
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }
}
