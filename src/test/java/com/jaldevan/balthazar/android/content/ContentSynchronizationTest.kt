/*
 * Runs the started application's synchronisation and related content jobs against the stub server,
 * with services fetched from ServiceProvider. The main test signs up and stores a finished
 * exercise progression locally without sending it. It then synchronises, checks the downloaded
 * content in the content manager, and reads the server's progressions endpoint over HTTP with the
 * member token to see that the progression arrived. Other tests check four things: that the
 * profiling-form sync reports completion through its callback, that a provider throwing while
 * progressions are gathered makes the sync call its failure lambda, that random picking of
 * answered items ends when most answers point at removed items, and that thumbnail cleanup leaves
 * plain media files in place.
 */
package com.jaldevan.balthazar.android.content

import android.os.Looper
import com.jaldevan.balthazar.android.content.database.ContentObjectBox
import com.jaldevan.balthazar.android.content.database.DBContentManager
import com.jaldevan.balthazar.android.content.database.entities.DBMedia
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The full synchronisation as the started program runs it: the content of the member's library book
 * comes from the server replacement into ObjectBox, and an exercise progression made on the device
 * goes back to the server.
 */
@RunWith(RobolectricTestRunner::class)
class ContentSynchronizationTest {

    @Test
    fun fullSynchronizationStoresTheServerContentAndPostsTheMemberProgressions() {
        // Each test resets the stub server itself, since the class has no shared setup method.
        StubServer.ensureStarted().reset()
        val email = "sync@example.org"
        MemberSession.signUp("Sync", email)

        val libraryService = ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY)
        val userContent = libraryService.getUserContentToSync()
        // The new member's content to sync holds exactly one book, the one that the progression
        // and category lookups below use.
        assertEquals(listOf("book-maths"), userContent.map { it.libraryBookId })

        // An exercise finished on the device, kept locally until the synchronisation sends it
        val session = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)
        val progressions = ServiceProvider.getCoreService<ExerciseProgressionsService>(FeatureCore.PROGRESSIONS_EXERCISE)
        val progression = progressions.createExerciseProgression(null, session.loggedUser?.memberId, "book-maths")
        progression.contentId = "maths-fractions-quiz"
        progression.status = ExerciseProgressionStatus.FINISHED
        // With syncImmediately = false the progression stays local, so only the full
        // synchronisation below can have sent it to the server.
        progressions.updateExerciseProgression(progression, syncImmediately = false)

        assertTrue("synchronisation failed", MemberSession.synchronize())

        val contentManager = ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE)
        // The category and exercise reach the content manager only through the synchronisation, so
        // finding them shows the download step ran.
        assertEquals("Fractions", contentManager.getCategory("maths-fractions", "book-maths")?.title)
        assertNotNull(contentManager.getExercise("maths-fractions-quiz", true))
        // The raw server response is searched for the content id set on the device, which shows
        // the local progression was posted.
        assertTrue(get("progressionsv2", session.loggedUser?.token).contains("maths-fractions-quiz"))
    }

    @Test
    fun profilingFormSynchronizationReportsItsEndToItsCaller() {
        StubServer.ensureStarted().reset()
        MemberSession.signUp("Profiling", "profiling-sync@example.org")

        // As the main screen starts it when the server answers 409 on /profile
        val synchronization: SynchronizationService = ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION)
        // Null means not finished yet. The callbacks set true on completion and false on failure,
        // so the wait loop can tell all three states apart.
        var completed: Boolean? = null
        assertTrue(synchronization.startProfilingFormSynchronization(object : ISynchronizationCallback {
            override fun onSynchronizationProgressChanged(progressPercentage: Int) {}
            override fun onSynchronizationCompleted() { completed = true }
            override fun onSynchronizationFailed(error: Error?) { completed = false }
        }))
        // Work posted to the main looper runs under Robolectric only when the looper is idled, so
        // the loop idles it every 10 ms for up to 30 s until a callback fires.
        val end = System.currentTimeMillis() + 30_000
        while (completed == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Comparing with true fails both when the failure callback ran and when the 30 s ran out
        // with the value still null.
        assertEquals(true, completed)
    }

    /** A progressions provider that fails while its pending progressions are gathered: the sync tells its caller of the failure. */
    @Test
    fun aProgressionsSyncWhoseProviderFailsReportsTheFailure() {
        StubServer.ensureStarted().reset()
        MemberSession.signUp("Failing", "failing-provider@example.org")
        val service = ServiceProvider.getCoreService<ProgressionsV2Service>(FeatureCore.PROGRESSIONS_V2)
        val failing = object : IProgressionsV2Provider {
            override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {}
            // Throwing here reproduces a store that fails while the pending progressions are
            // gathered.
            override fun getProgressionsToSync(): Map<Long, ProgressionV2> = throw IllegalStateException("store closed")
            override fun deleteProgressions() {}
            override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {}
        }
        // The provider joins the service's shared providers list, so the finally block removes it
        // to keep it from breaking later synchronisations in the same process.
        service.registerProvider(failing)
        var outcome: Boolean? = null
        try {
            // Dispatchers.Unconfined runs the launched work on the calling thread until its first
            // suspension, so outcome can already be set when the call returns.
            service.sendAndGetProgressions(CoroutineScope(Dispatchers.Unconfined), { outcome = true }, { outcome = false })
        } finally {
            service.progressionsProviders.remove(failing)
        }
        // False means the failure lambda ran; null would mean neither lambda ran.
        assertEquals(false, outcome)
    }

    /** A random exercise over a discipline whose answered items were partly taken out of its exercise: the picking ends with the items left. */
    @Test
    fun aRandomExerciseOfADisciplineEndsWhenAnsweredItemsLeftTheExercise() {
        StubServer.ensureStarted().reset()
        MemberSession.signUp("Rand", "random@example.org")
        assertTrue("synchronisation failed", MemberSession.synchronize())

        val content = ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE)
        val progressions = ServiceProvider.getCoreService<ExerciseProgressionsService>(FeatureCore.PROGRESSIONS_EXERCISE)
        val memberId = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION).loggedUser?.memberId
        // The progression is built from the stored quiz, which the synchronisation above
        // downloaded.
        val progression = progressions.createExerciseProgression(content.getExercise("maths-fractions-quiz", true), memberId, "book-maths")
        // 10 answers, 8 of them to items no longer in the exercise
        for (item in listOf("maths-fractions-q1", "maths-fractions-q2") + (1..8).map { "maths-fractions-old-$it" }) {
            progression.itemsProgressions[item] = ExerciseItemQuizProgression(item, ExerciseItemType.QUIZ, 1f, 1f, true, listOf("$item-a1"))
        }
        progressions.updateExerciseProgression(progression, syncImmediately = false)

        val datasource = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
        var items: List<ExerciseItem>? = null
        // The picking runs on a daemon thread so that, if it never ends, the join timeout lets the
        // test finish and the thread does not keep the JVM alive.
        val picking = thread(isDaemon = true) {
            items = datasource.getRandomExerciseItemsAlreadyAnsweredForDiscipline(content.getCategory("maths-numbers", "book-maths"), 5, 10, progressions)
        }
        // The items variable is written on the picking thread and read only after this join.
        picking.join(30_000)
        // join returns after 30 s even while the thread still runs, so isAlive tells a hang apart
        // from a finished picking.
        assertFalse("the picking never ended", picking.isAlive)
        // orEmpty treats a null result like an empty list, so both fail this check.
        assertTrue(items.orEmpty().isNotEmpty())
    }

    /** Cleaning the unreferenced thumbnails leaves the file of a stored media without thumbnail. */
    @Test
    fun cleaningUnreferencedThumbnailsKeepsTheFilesOfMediaWithoutThumbnail() {
        // The cast throws if the content storage key is bound to another IContentManager
        // implementation.
        val content = ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE) as DBContentManager
        // A media row with thumbnail = false is put straight into the ObjectBox store, bypassing
        // the content manager.
        ContentObjectBox.contentBoxStore!!.boxFor(DBMedia::class.java).put(DBMedia().apply { id = "plain-media"; thumbnail = false })
        val storage = ServiceProvider.getCoreService<FileContentStorage>(FeatureCore.FILE_STORAGE)
        // The file is written at the path that the storage gives for that media id, with its
        // directories created, so the cleanup can find it there.
        val file = storage.getMediumFile(Media(id = "plain-media", url = "u"))!!.apply { parentFile!!.mkdirs(); writeText("media") }

        content.deleteUnreferencedMediaThumbnailsFiles()
        assertTrue(file.exists())
    }

    private fun get(path: String, token: String?): String {
        val connection = URL("http://127.0.0.1:8765/$path").openConnection() as HttpURLConnection
        token?.let { connection.setRequestProperty("AdamMemberToken", it) }
        check(connection.responseCode == 200) { "$path answered ${connection.responseCode}" }
        return connection.inputStream.bufferedReader().readText()
    }
}
