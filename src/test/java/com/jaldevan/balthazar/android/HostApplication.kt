package com.jaldevan.balthazar.android

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.jaldevan.balthazar.android.app.BaseApplication

/**
 * The host's step that Robolectric leaves out: as Android does, creates the content providers that
 * the manifest declares (Firebase's start among them), highest initOrder first, before the
 * program's own Application.onCreate runs.
 */
class HostApplication : BaseApplication() {

    override fun onCreate() {
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, info)
        }
        super.onCreate()
    }
}
