/*
 * Checks, once Robolectric has started the Application, that each core feature key resolves
 * through ServiceProvider without throwing and that each optional feature key resolves to a
 * non-null service.
 */
package com.jaldevan.balthazar.android.app

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What BaseApplication.onCreate registers through the modules that FlavorFactory lists. */
@RunWith(RobolectricTestRunner::class)
class StartServicesTest {

    @Test
    fun everyCoreServiceAndEveryOptionalFeatureOfTheFlavorResolve() {
        // A core lookup that throws counts as unresolved, and optional lookups are checked for
        // null. Collecting every failing key means the assertion prints all of them at once, not
        // just the first.
        val unresolved = FeatureCore.entries.filter { runCatching { ServiceProvider.getCoreService<Any>(it) }.isFailure }
        assertEquals(emptyList<FeatureCore>(), unresolved)
        assertEquals(emptyList<FeatureOptional>(), FeatureOptional.entries.filter { ServiceProvider.getOptionalFeatureService<Any>(it) == null })
    }
}
