/*
 * Runs the family service against the stub server, switching members with signUp, logIn and logOut
 * from MemberSession. A parent creates a family and gets its code, then a child signs up and joins
 * with that code. The parent logs back in and refreshes family information before reading members.
 * The first test then logs in as the child with a token the family service gives the parent, and
 * finally removes the child. The second test checks that the parent's library finds the child's
 * content.
 */
package com.jaldevan.balthazar.android.family

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.friends.MemberSession.logIn
import com.jaldevan.balthazar.android.friends.MemberSession.logOut
import com.jaldevan.balthazar.android.friends.MemberSession.signUp
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The family job through the service that FamilyServiceProvider creates, reached through
 * ServiceProvider after the Application starts, against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class FamilyJobsTest {

    /**
     * Looked up again on each access; the !! fails the test when the family feature is not
     * registered.
     */
    private val family get() = ServiceProvider.getOptionalFeatureService<IFamilyService>(FeatureOptional.FAMILY)!!

    @Before
    fun resetServer() {
        StubServer.ensureStarted().reset()
    }

    @Test
    fun parentCreatesAFamilyAChildJoinsTheParentActsAsTheChildThenRemovesIt() = runBlocking {
        val parentId = signUp("Ada", "ada@example.org")
        val code = (family.createFamily() as NetworkResult.Success).value!!.code!!
        // Logging out lets the next signUp create a second member on the same device.
        logOut()

        val childId = signUp("Bob", "bob@example.org")
        assertTrue((family.joinFamily(code) as NetworkResult.Success).value!!.isMemberInFamily)
        logOut()

        logIn("ada@example.org")
        // Refreshes from the server so that the child who joined while the parent was logged out
        // is known locally.
        family.fetchFamilyInformation()
        val child = family.getFamilyMemberById(childId, false)!!
        assertEquals(FamilyMemberType.CHILD, child.status)
        assertTrue(child.canBeRemoved)

        // The parent obtains a token for the child. Logging in with it and both ids switches the
        // session to the child, as the next two assertions check.
        val asChild = MemberSession.login.loginWithToken(family.getLoginTokenForFamilyMemberId(childId)!!, parentId, childId)
        assertEquals(childId, (asChild as NetworkResult.Success).value!!.memberId)
        assertEquals(childId, MemberSession.session.getLoggedMemberId())
        logOut()

        logIn("ada@example.org")
        family.fetchFamilyInformation()
        assertTrue(family.removeMemberFromFamily(childId, false) is NetworkResult.Success)
        assertFalse(family.getFamilyMembers().any { it.id == childId })
    }

    @Test
    fun theParentFindsTheContentOfAChildThatJoined() = runBlocking {
        signUp("Ada", "ada@example.org")
        val code = (family.createFamily() as NetworkResult.Success).value!!.code!!
        logOut()

        val childId = signUp("Bob", "bob@example.org")
        assertTrue((family.joinFamily(code) as NetworkResult.Success).value!!.isMemberInFamily)
        logOut()

        logIn("ada@example.org")
        val library = ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY)
        assertEquals(childId, library.getChildrenContentByMemberId(childId)?.memberId)
    }
}
