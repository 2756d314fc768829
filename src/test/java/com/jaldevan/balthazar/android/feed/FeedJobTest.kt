package com.jaldevan.balthazar.android.feed

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.feed.service.FeedService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The in-app feed through the service that the started Application registers, against the server
 * replacement: the items, the ids the member read sent back, an action executed.
 */
@RunWith(RobolectricTestRunner::class)
class FeedJobTest {

    @Before
    fun signUp() {
        StubServer.ensureStarted().reset()
        MemberSession.signUp("Ada", "ada@example.org")
    }

    @Test
    fun itemsReadIdsAndActions() = runBlocking {
        val feed = ServiceProvider.getCoreService<FeedService>(FeatureCore.FEEDS)

        val items = (feed.fetchFeedList(false) as NetworkResult.Success).value
        assertEquals(listOf("feed-welcome" to false, "feed-quiz" to false), items.map { it.id to it.read })

        // read on this device, then sent back: the server gives it back read
        feed.setFeedItemsRead(listOf("feed-welcome"), true)
        val afterRead = (feed.fetchFeedList(false) as NetworkResult.Success).value
        assertEquals(listOf("feed-welcome" to true, "feed-quiz" to false), afterRead.map { it.id to it.read })

        val quiz = afterRead.first { it.id == "feed-quiz" }
        val action: FeedItem.Action = quiz.actions.first()
        val deeplink = (feed.executeFeedAction(quiz.id, action) as NetworkResult.Success).value
        assertEquals("jaldevan://app.jaldevan.example/exercise/maths-triangles-quiz", deeplink)
    }

    @Test
    fun aReadNotYetSentOutlivesARefreshAndIsSentLater() = runBlocking {
        val feed = ServiceProvider.getCoreService<FeedService>(FeatureCore.FEEDS)
        feed.fetchFeedList(false)

        // read on this device, the list is refreshed before the read is sent
        feed.setFeedItemsRead(listOf("feed-welcome"), false)
        feed.fetchFeedList(false)
        assertEquals(1, feed.getFeedItemsUnreadCount())

        feed.syncFeedItems()
        val afterSync = (feed.fetchFeedList(false) as NetworkResult.Success).value
        assertEquals(listOf("feed-welcome" to true, "feed-quiz" to false), afterSync.map { it.id to it.read })
    }
}
