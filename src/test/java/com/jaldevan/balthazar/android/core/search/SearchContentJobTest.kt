/*
 * Builds a SearchContentManager from the library, library-book content and app configuration
 * services, as the search screen does, and searches the stub server's content index. Before each
 * test the stub server is reset and a student is registered through the signup form the server
 * returns. The test waits for the app configuration to load. It then checks that a matching word
 * returns the chapter that holds it and that an unknown word returns no items.
 */
package com.jaldevan.balthazar.android.core.search

import android.os.Looper
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The content search as the search screen builds it, over the services that the started
 * Application registers, against the index of the server replacement's content.
 */
@RunWith(RobolectricTestRunner::class)
class SearchContentJobTest {

    @Before
    fun signUp() {
        StubServer.ensureStarted().reset()
        val login = ServiceProvider.getCoreService<ILoginService>(FeatureCore.USER_LOGIN)
        runBlocking {
            // The cast fails the setup if the server does not answer with the signup form.
            val form = (login.getSignupForm(MemberAccessType.STUDENT) as NetworkResult.Success).value!!
            val typed = mapOf("firstname" to "Ada", "lastname" to "Lovelace", "identifier" to "ada@example.org", "password" to "secret1")
            // Each form field gets a string value when its name is in the typed map, and null
            // otherwise.
            login.registerNewUser(form.associateWith { field -> typed[field.name]?.let { FormFieldValueString(it) } })
        }
    }

    @Test
    fun aWordFindsTheChapterThatHoldsIt() = runBlocking {
        val appConfiguration = ServiceProvider.getCoreService<IAppConfigurationService>(FeatureCore.APP_CONFIG)
        appConfiguration.refreshAppConfigurations()
        val until = System.currentTimeMillis() + 15_000
        // The configuration loads asynchronously. Idling the main looper every 10 ms for up to 15
        // s lets posted work run, and the loop stops as soon as a configuration is present.
        while (appConfiguration.getAppConfiguration() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val search = SearchContentManager(ServiceProvider.getCoreService(FeatureCore.LIBRARY),
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT), appConfiguration)
        search.initClient(null)

        val found = (search.search("fractions") as NetworkResult.Success).value
        val chapter = found.items.first { it.title == "Fractions" }
        assertTrue(chapter.contents.any { it.contentId == "maths-fractions" })

        val none = (search.search("volcano") as NetworkResult.Success).value
        assertEquals(emptyList<Any>(), none.items)
    }
}
