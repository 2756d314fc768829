/*
 * Runs the friends and battle services against the stub server, with one member signed up and
 * logged out first and a second member then signed up as the acting member. The first test
 * searches for the first member, gets them as a contact suggestion from an entry holding their
 * email, then adds and removes them as a friend. The second test synchronises, creates a battle on
 * one chapter of the main book and adds the first member. It then logs in as that member, joins,
 * answers each battle item, and checks that the result is finished with its points.
 */
package com.jaldevan.balthazar.android.friends

import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.model.Battle
import com.jaldevan.balthazar.android.friends.model.ContactInfo
import com.jaldevan.balthazar.android.friends.service.BattleService
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.friends.MemberSession.logIn
import com.jaldevan.balthazar.android.friends.MemberSession.logOut
import com.jaldevan.balthazar.android.friends.MemberSession.signUp
import com.jaldevan.balthazar.android.library.service.LibraryService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Friends and battles through the services that FriendsServiceProvider creates, reached through
 * ServiceProvider after the Application starts, against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class FriendsJobsTest {

    /**
     * Both getters look the service up again on each access, and the !! fails the test when the
     * feature is not registered.
     */
    private val friends get() = ServiceProvider.getOptionalFeatureService<FriendsService>(FeatureOptional.FRIENDS)!!
    private val battles get() = ServiceProvider.getOptionalFeatureService<BattleService>(FeatureOptional.BATTLE)!!

    @Before
    fun resetServer() {
        StubServer.ensureStarted().reset()
    }

    @Test
    fun memberFindsAddsAndRemovesAFriend() = runBlocking {
        val graceId = signUp("Grace", "grace@example.org")
        // Logging out lets the next signUp act as a different member, who can then find and add
        // the first.
        logOut()
        signUp("Ada", "ada@example.org")

        // The query keeps its surrounding spaces and lower case, and the result must still be
        // exactly the first member.
        val found = (friends.searchFriends("  grace ") as NetworkResult.Success).value
        assertEquals(listOf(graceId), found.map { it.id })
        val suggested = (friends.fetchFriendsSuggestions(listOf(ContactInfo("Grace", null, listOf("grace@example.org"))))
                as NetworkResult.Success).value
        assertTrue(suggested.single { it.id == graceId }.isContact)

        assertTrue(friends.addFriend(graceId) is NetworkResult.Success)
        assertEquals(listOf(graceId), friends.getFriendsList().map { it.id })

        assertTrue(friends.removeFriend(graceId) is NetworkResult.Success)
        assertTrue(friends.getFriendsList().isEmpty())
    }

    @Test
    fun challengerJoinsABattleAndSendsResults() = runBlocking {
        val graceId = signUp("Grace", "grace@example.org")
        logOut()
        signUp("Ada", "ada@example.org")
        // The battle is built on a chapter id of the synced book, so the synchronisation runs
        // first.
        assertTrue(MemberSession.synchronize())

        val mainBookId = ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY).getMainContentLibraryBookId()
        val created = (battles.createBattleForChapters(listOf("maths-fractions"), mainBookId) as NetworkResult.Success).value!!
        // The battle's items must be exactly the two fractions questions, compared as a set so
        // their order does not matter.
        assertEquals(setOf("maths-fractions-q1", "maths-fractions-q2"), created.content!!.exerciseItems.map { it.id }.toSet())
        assertTrue(battles.addMembersToBattle(created.id, listOf(graceId)) is NetworkResult.Success)
        logOut()

        logIn("grace@example.org")
        val joined = (battles.joinBattle(created.id) as NetworkResult.Success).value!!
        assertTrue(graceId in joined.challengers.keys)
        // Answers are built from the creator's copy of the battle items, so every item of the
        // battle is answered.
        val answers = created.content!!.exerciseItems.map {
            ExerciseItemQuizProgression(it.id, ExerciseItemType.QUIZ, 1f, 1f, true, listOf("a"))
        }
        val updated = (battles.updateExerciseResultsForBattle(created.id, answers) as NetworkResult.Success).value!!

        val graceResult = updated.results.getValue(graceId)
        assertEquals(Battle.Status.FINISHED, graceResult.status)
        // Two items, each answered with the same arguments, give the challenger a total of 2
        // points.
        assertEquals(2f, graceResult.points)
        // Reading the battle again through getBattle confirms that the finished status is kept,
        // not only returned by the update.
        assertEquals(Battle.Status.FINISHED, battles.getBattle(created.id)!!.results.getValue(graceId).status)
    }
}
