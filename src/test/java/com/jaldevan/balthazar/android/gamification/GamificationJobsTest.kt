/*
 * Checks that each gamification service, fetched from ServiceProvider, turns the server
 * replacement's answers into returned and stored data. Each test starts from a reset server and
 * signs up a fresh member through MemberSession, which also logs that member in. It then either
 * waits on a callback-based fetch with awaitCallback, which idles the main looper for up to 30 s,
 * or blocks on a suspending call inside runBlocking. The expected ids, counts and levels are the
 * ones the server replacement serves after a reset.
 */
package com.jaldevan.balthazar.android.gamification

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.friends.MemberSession.awaitCallback
import com.jaldevan.balthazar.android.friends.MemberSession.logOut
import com.jaldevan.balthazar.android.friends.MemberSession.signUp
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Trophies, ranking, gaming levels and bonuses, championship: the services that
 * GamificationServiceProvider creates, reached through ServiceProvider after the Application
 * starts, against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class GamificationJobsTest {

    /**
     * The non-null assertion fails the test at once if the optional feature is not registered. T
     * comes from the declared type of the receiving variable or from an explicit type argument.
     */
    private fun <T> service(feature: FeatureOptional): T = ServiceProvider.getOptionalFeatureService<T>(feature)!!

    @Before
    fun resetServer() {
        // The reset clears members left by earlier tests, which keeps counts such as the ranking
        // total at the number of members each test signs up.
        StubServer.ensureStarted().reset()
    }

    @Test
    fun trophiesAreFetchedAndStored() {
        signUp("Ada", "ada@example.org")
        val trophies: ITrophyService = service(FeatureOptional.TROPHIES)

        // The ContentCallback passes its value to done, and awaitCallback returns it once the main
        // looper has run the callback.
        val fetched = awaitCallback<List<Trophy>?> { done -> trophies.fetchAllTrophiesExceptChallenges(ContentCallback { done(it) }) }

        assertEquals(setOf("trophy-first-quiz", "trophy-ten-quizzes"), fetched!!.map { it.id }.toSet())
        // The count is read back from the service after the fetch, so it checks that the two
        // fetched trophies were kept.
        assertEquals(2, trophies.getAllTrophiesExceptChallengeCount())
    }

    @Test
    fun rankingPlacesTheMemberAmongAllMembers() = runBlocking {
        signUp("Grace", "grace@example.org")
        // After this logout the second sign-up becomes the logged member, so the ranking is
        // fetched for it, and the total counts both members.
        logOut()
        signUp("Ada", "ada@example.org")
        val ranking: IRankingService = service(FeatureOptional.RANKING)

        val data = (ranking.fetchRanking("default") as NetworkResult.Success).value!!

        assertEquals(2, data.total)
        // The fetch also keeps its result on the service, so rankingData matches what was
        // returned.
        assertEquals(data.rank, ranking.rankingData!!.rank)
    }

    @Test
    fun gamingLevelsAreFetchedAndAStreakBonusIsUsed() = runBlocking {
        signUp("Ada", "ada@example.org")
        val gaming: IGamingService = service(FeatureOptional.GAMING)

        val data = (gaming.fetchGamingData(false, true, true, true) as NetworkResult.Success).value!!
        assertEquals(listOf(1, 2, 3, 4), data.levelsList.map { it.level })
        // The server replacement holds 2 of this bonus, so using one should leave 1.
        assertEquals(2, data.bonusList.single { it.id == "bonus-streak-freeze" }.count)

        val used = (gaming.useGamingBonus("bonus-streak-freeze") as NetworkResult.Success).value!!
        assertEquals(1, used.count)
        // A used bonus then shows among the activated bonuses the service returns.
        assertTrue(gaming.getActivatedBonuses().any { it.id == "bonus-streak-freeze" })
    }

    @Test
    fun synchronisationStoresTrophiesGamingDataAndRanking() {
        signUp("Ada", "ada@example.org")

        // synchronize returns true only when onSynchronizationCompleted was called within 120 s.
        assertTrue(MemberSession.synchronize())

        assertEquals(2, service<ITrophyService>(FeatureOptional.TROPHIES).getAllTrophiesExceptChallengeCount())
        val stored = service<IGamingService>(FeatureOptional.GAMING).getGamingData(false, true, true)!!
        assertEquals(listOf(1, 2, 3, 4), stored.levelsList.map { it.level })
        // The total is 1 here because this test signs up only one member after the reset.
        assertEquals(1, service<IRankingService>(FeatureOptional.RANKING).rankingData!!.total)
    }

    @Test
    fun championshipPoolHoldsTheMember() {
        val adaId = signUp("Ada", "ada@example.org")
        val championship: IChampionshipService = service(FeatureOptional.CHAMPIONSHIP)

        // The failure callback passes null, so the wait ends at once and the !! on pool fails the
        // test instead of waiting out the 30 s timeout.
        val pool = awaitCallback<ApiPool?> { done -> championship.fetchMemberPool({ done(it) }, { done(null) }) }

        assertEquals(adaId, pool!!.memberId)
        assertTrue(pool.ranks!!.any { it.memberId == adaId })
    }
}
