package com.jaldevan.balthazar.android.ui

import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Resources built with the public constructor load the classes named in drawable XML through the
 * system class loader; on a device that is the framework's, on this JVM host it is not the one
 * that holds android.*: given the loader of the framework classes here instead.
 */
@Implements(Resources::class)
class SandboxClassLoaderResourcesShadow {

    @RealObject
    private lateinit var realResources: Resources

    @Implementation
    protected fun __constructor__(assets: AssetManager, metrics: DisplayMetrics?, config: Configuration?) {
        Shadow.invokeConstructor(
            Resources::class.java, realResources,
            ClassParameter.from(AssetManager::class.java, assets),
            ClassParameter.from(DisplayMetrics::class.java, metrics),
            ClassParameter.from(Configuration::class.java, config),
        )
        ReflectionHelpers.setField(realResources, "mClassLoader", Resources::class.java.classLoader)
    }
}
