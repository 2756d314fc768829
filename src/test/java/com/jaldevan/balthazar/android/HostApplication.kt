package com.jaldevan.balthazar.android

import android.app.Service
import android.content.ContentProvider
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import com.jaldevan.balthazar.android.app.BaseApplication
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's steps that Robolectric leaves out: as Android does, creates the content providers that
 * the manifest declares (Firebase's start among them), highest initOrder first, before the
 * program's own Application.onCreate runs; and creates a service bound by its class (Firebase
 * Sessions') so that the connection receives the binder the service returns.
 */
class HostApplication : BaseApplication() {

    override fun onCreate() {
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, info)
        }
        super.onCreate()
    }

    override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean {
        val component = service.component
        if (component != null && component.packageName == packageName) {
            @Suppress("UNCHECKED_CAST")
            val serviceClass = Class.forName(component.className) as Class<out Service>
            val created = Robolectric.buildService(serviceClass, service).create().get()
            shadowOf(this).setComponentNameAndServiceForBindService(component, created.onBind(service))
        }
        return super.bindService(service, conn, flags)
    }
}
