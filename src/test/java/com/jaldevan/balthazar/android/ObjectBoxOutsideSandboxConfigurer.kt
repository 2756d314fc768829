package com.jaldevan.balthazar.android

import javax.inject.Inject
import org.robolectric.config.AndroidConfigurer
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Interceptors
import org.robolectric.internal.bytecode.ShadowProviders

/**
 * Robolectric's configuration, with the real ObjectBox (where its native library is served: x86_64) left to the
 * test's own class loader: the JVM loads a native library in one class loader only, and each Robolectric sandbox
 * (one per configuration: shadows, graphics mode) has its own. The in-memory stand-in (Arm) stays in the sandboxes.
 * Robolectric's plugin finder picks it (META-INF/services).
 */
class ObjectBoxOutsideSandboxConfigurer @Inject constructor(shadowProviders: ShadowProviders) : AndroidConfigurer(shadowProviders) {

    override fun configure(builder: InstrumentationConfiguration.Builder, interceptors: Interceptors) {
        super.configure(builder, interceptors)
        if (javaClass.classLoader.getResource("io/objectbox/internal/NativeLibraryLoader.class") != null) {
            builder.doNotAcquirePackage("io.objectbox.")
        }
    }
}
