package com.jaldevan.balthazar.android

import android.app.Service
import android.content.ContentProvider
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.jaldevan.balthazar.android.app.BaseApplication
import org.robolectric.Robolectric

/**
 * The host's steps that Robolectric leaves out: as Android does, creates the content providers that
 * the manifest declares (Firebase's start among them), highest initOrder first, before the
 * program's own Application.onCreate runs; and, for a service of the app bound by its class (Firebase
 * Sessions'), creates it on the main thread and hands the connection the binder it returns.
 */
class HostApplication : BaseApplication() {

    override fun onCreate() {
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, info)
        }
        // Retrofit answers on Android's main thread, as it does when it finds the VM named Dalvik.
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform", true, javaClass.classLoader) } finally { System.setProperty("java.vm.name", vmName) }
        super.onCreate()
    }

    override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean {
        val component = service.component
        if (component == null || component.packageName != packageName) return super.bindService(service, conn, flags)
        Handler(Looper.getMainLooper()).post {
            @Suppress("UNCHECKED_CAST")
            val serviceClass = Class.forName(component.className) as Class<out Service>
            val created = Robolectric.buildService(serviceClass, service).create().get()
            conn.onServiceConnected(component, created.onBind(service))
        }
        return true
    }
}
