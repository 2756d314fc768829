/*
 * Backs a friend details screen. loadData resolves a friend by id from FriendsService, optionally
 * after refetching the friends list, and publishes either Error or a Done state. Done holds the
 * friend, their resolved mutual friends, an XP ranking that includes the signed-in user, and a set
 * of randomly generated Friend values. Accepting or refusing the friendship goes through
 * onFriendShipAccepted, which reports progress in postAcceptFriendState and then either reloads
 * the details or closes the screen. loadData must run before any friendship action, because those
 * actions read the id it stores.
 */
package com.jaldevan.balthazar.android.ui.friends.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.friends.model.FriendState
import com.jaldevan.balthazar.android.friends.service.createFriendDetailsAcceptedOrRefusedEvent
import com.jaldevan.balthazar.android.friends.service.createFriendDetailsPageViewed
import com.jaldevan.balthazar.android.friends.service.createFriendDetailsRemoveFriendEvent
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * friendsService is nullable. When it is null, nothing can be loaded or changed: a refreshing load
 * leaves the state untouched, a plain load ends in Error, and friendship actions return at once.
 */
class FriendDetailsViewModel(private val friendsService: FriendsService?,
                             private val appEventsService: AppEventsService,
                             private val userSessionManager: UserSessionManager,
                             private val nomadPlusService: INomadPlusManager): BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * Last friend that doLoadFriendData resolved. removeFriend reads it for the state sent with
     * its event, and it stays null until a load finds the friend.
     */
    private var friend: Friend? = null
    /**
     * Every loadData call sets this. onFriendShipAccepted and removeFriend read it, so calling
     * them before loadData throws UninitializedPropertyAccessException.
     */
    private lateinit var friendId: String

    /**
     * Pool of avatar media ids; generateFakeFriend picks one uniformly at random for each Friend
     * it builds.
     */
    private val FAKE_AVATAR_MEDIA_IDS = listOf("5f7ddbeb7a9636335833cf35", "5f7ddc571837be6221ffef31", "5f7ddc571e76e1333c11d522", "5f7ddc57296e3b337d21d6cd", "5f7ddc5755327a339b0042c0", "5f7ddc577a9636335833cf53", "5f7ddc578ab7a96250a3d9b1", "5f7ddc57b278b0621c14799e", "5f7ddc57c1721833d84a0326", "5f7ddc57c3fa186089e89a19", "5f7ddc57f733d760e806e302", "5f7ddc58aef492334112340c", "5f7ddc690069b261b82feb1e", "5f7ddc69071a0a61ee64f62b", "5f7ddc69296e3b337d21d6cf", "5f7ddc6958295e60fbf886b5", "5f7ddc696b6ae261f3cb5523", "5f7ddc697a9636335833cf54", "5f7ddc6994fc8933bfbc2b87", "5f7ddc69c1721833d84a0327", "5f7ddc69d5e4ba624ae97bb0", "5f7ddc69d75b5a6278efba51", "5f7ddc6a4cbe9333a13f8bea", "5f7ddc6caef4923341123411", "5f7ddc780ea34f6038c7f9c0", "5f7ddc781e76e1333c11d52a", "5f7ddc781fb4cd62852ea235", "5f7ddc78595e215fa03fc97e", "5f7ddc786b322d619db49180", "5f7ddc787a9636335833cf58", "5f7ddc78b6dbce5faaa5fd96", "5f7ddc78c1721833d84a0328", "5f7ddc78c3fa186089e89a1d", "5f7ddc78f733d760e806e306", "5f7ddc79cc5f7d5ede5cb5c1", "5f7ddc79d896706047fb22d4", "5f7ddc85595e215fa03fc985", "5f7ddc86071a0a61ee64f62d", "5f7ddc861837be6221ffef34", "5f7ddc861e76e1333c11d532", "5f7ddc861fb4cd62852ea236", "5f7ddc866b322d619db49181", "5f7ddc866b6ae261f3cb552b", "5f7ddc867a9636335833cf59", "5f7ddc86d5e4ba624ae97bb2", "5f7ddc86d75b5a6278efba5e", "5f7ddc86d896706047fb22d6", "5f7ddc86f733d760e806e307", "5f7ddca3071a0a61ee64f631", "5f7ddca30ea34f6038c7f9c5", "5f7ddca3d5e4ba624ae97bb8", "5f7ddca3d75b5a6278efba9e", "5f7ddca3f733d760e806e309", "5f7ddca40069b261b82feb27", "5f7ddca44cbe9333a13f8c08", "5f7ddca4595e215fa03fc987", "5f7ddca48ab7a96250a3d9c4", "5f7ddca4a40d1d5eef0bc2c1", "5f7ddca4b278b0621c1479ab", "5f7ddca4c3fa186089e89a20", "5f7de095b6dbce5faaa5fe0e", "5f7de09e1837be6221fff012", "5f7de0a66b6ae261f3cb55e4", "5f7de0af7a9636335833d018", "5f7de0b8c1791a335270f0bd", "5f7de0c18ab7a96250a3da57", "5f7de0cf71c7785ed94649e7", "5f7de0d755327a339b00437b", "5f7de0df0b25355f4e8772ff", "5f7de0e71e76e1333c11d5e1", "5f7de0f20ea34f6038c7fadf", "5f7de0fafe992f5ff14145ef", "5f7de1026b6ae261f3cb55ee", "5f7de10b99155e5f539fc3d0", "5f7de113c008ec33836cde93", "5f7de11b8ab7a96250a3da5e", "5f7de125c008ec33836cde99", "5f7de12ef733d760e806e365", "5f7de136f1db5a5ffc0015c9", "5f7de142ab734161b3c3574a", "5f7de14bc008ec33836cdea9", "5f7de1540b25355f4e877313", "5f7de15d2ff8635ef538bde6", "5f7de1666b6ae261f3cb55f8", "5f7de16e99155e5f539fc3d8", "5f7de178c008ec33836cdeaf", "5fb5530f191e535168625783", "5fb5530f33e721219ad138a3", "5fb5530f5223cc3ceea7ea8f", "5fb5530fcc58793f19668397", "5fb553100080403fa810c5af", "5fb553101310763e54866eb5", "5fb553101310763e54866eb6", "5fb553101aebbb3f6afaef9b", "5fb5531023e8ab516d014f14", "5fb5531023e8ab516d014f15", "5fb553102ffaf13d646c0eb7", "5fb553105223cc3ceea7ea90", "5fb5531054469e47efa5202c", "5fb5531054469e47efa5202d", "5fb553105c18aa3fcc6bd9c2", "5fb553105c18aa3fcc6bd9c3", "5fb553105c18aa3fcc6bd9c4", "5fb553107dd31c23290388dc", "5fb553107dd31c23290388dd", "5fb5531081ec213ebd94809c", "5fb5531087cb893fb7b9a752", "5fb5531098811c3feec86767", "5fb55310be8f1751cdfef1a5", "5fb55310be8f1751cdfef1a6", "5fb55310d764b450e8000dc4", "5fb55310e0302c3e0903642d", "5fb5531105a0b911b3581ef5", "5fb55311106f793f7dbfc1ec", "5fb55311191e535168625784", "5fb553113cf4a13ce92a1fdf", "5fb5531162691050ffcf47b5", "5fb553117dca1451c7ca998c", "5fb5531185cc1b6b7feff0b7", "5fb5531187cb893fb7b9a753", "5fb5531187cb893fb7b9a754", "5fb5531198811c3feec86768", "5fb5531198811c3feec86769", "5fb5531199ef073dc11a9527", "5fb55311b831593f8262a3c4", "5fb55311b831593f8262a3c5", "5fb55311b972be3d6abe2fb5", "5fb55311cc58793f1966839b", "5fb55311d3c8a7400463045c", "5fb55311d764b450e8000dc6", "5fb55311db3dc63eac19dff1", "5fb55311e2f67f3fc6bdf905", "5fb55311ea9dde3e5cc93072", "5fb553120080403fa810c5b0", "5fb55312191e535168625785", "5fb553121aebbb3f6afaef9c", "5fb55312275a545196d61f8c", "5fb5531233e721219ad138a4", "5fb5531243c72550e39cecb6", "5fb5531250c01f1211c9c1bf", "5fb5531262691050ffcf47b6", "5fb553126734e73d059e5429", "5fb55312792db7753620eff7", "5fb553127dca1451c7ca998d", "5fb5531285cc1b6b7feff0b8", "5fb55312b0c3203e15acd73b", "5fb55312b13f273fad905d10", "5fb55312b972be3d6abe2fb7", "5fb55312be83353db7be9d83", "5fb55312be83353db7be9d84", "5fb55312d3c8a7400463045d", "5fb55312e2f67f3fc6bdf906", "5fb55312e9c1cf513f397473", "5fb55312e9c1cf513f397474", "5fb55313106f793f7dbfc1ed", "5fb55313275a545196d61f8d", "5fb55313792db7753620eff9", "5fb55313b13f273fad905d11", "60f543ca057c4d16dd0b5d26", "60f543ca0fc0166737e5db5d", "60f543ca101b0f678bb8eede", "60f543ca116556170e3a44a1", "60f543ca14b79e68c897720c", "60f543ca182b6d728cc896c7", "60f543ca18aeda16752dd520", "60f543ca234135724eeb0bf0", "60f543ca3ef42d683368383a", "60f543ca575805165bd2787b", "60f543ca6086ec1708027223", "60f543ca7076f3678519791c", "60f543ca8c9e2c72d56e5b88", "60f543ca93750266da7837e6", "60f543caade3a5730ad5b12f", "60f543cac1c218174063dd9b", "60f543cac3773a72f271e70d", "60f543caff098972ec366b4f", "60f543cb05a14c1656f72dad", "60f543cb0f60ec16a9423b9c", "60f544f7067d0c727188e1d0", "60f544f7101b0f678bb8eef6", "60f544f7116556170e3a44b1", "60f544f7116556170e3a44b2", "60f544f7182b6d728cc89816", "60f544f7363e4366e1ba75da", "60f544f7575805165bd27887", "60f544f7b430d567da3e7608", "60f544f7c1c218174063ddb3", "60f544f7cc30ae173696b50e", "60f544f7f1b799687d5dddfc", "60f544f7ff098972ec366b75", "60f545a505a14c1656f72deb", "60f545a50865f616aeb740d5", "60f545a53ae44a682dc7af73", "60f545a53ef42d683368385a", "60f545a5ade3a5730ad5b162", "60f545a5e0132272815d56d0", "60f545a6057e9372ac529990", "60f545a60fc0166737e5db70", "60f545a68c9e2c72d56e5b91", "60f545a69cb3ee72cf31dc0a", "60f545a6c3773a72f271e72f", "60f545a6cc30ae173696b516", "60f5487b0f60ec16a9423bf4", "60f5487b19d99768d8ee8efe", "60f5487b575805165bd27b2f", "60f5487b9cb3ee72cf31dd9b", "60f5487c057c4d16dd0b5fd5", "60f5487c0865f616aeb74108", "60f5487c116556170e3a462f", "60f5487c3ef42d6833683c41", "60f5487c438898726af7be5f", "60f5487c6086ec1708027387", "60f5487c78b64916d7f5cb3b", "60f5487c7f5ebb66be4516b8", "60f5487c8c9e2c72d56e5bcb", "60f5487c9312d66731da8815", "60f5487c93750266da783823", "60f5487cade3a5730ad5b407", "60f5487cbf613f167bc8359f", "60f5487cc1c218174063df98", "60f5487ccc30ae173696b52f", "60f5487cd4157566b8522af8", "60f5487ce0132272815d56e8", "60f5487ce1235a67e4e12c43", "60f5487cf1b799687d5ddf63", "60f5487cff098972ec366d00", "60f54a7eeb1994790dabe5ef", "60f54a7ef016241c9e71f926", "60f54a7f0ac4737050883e9e", "60f54a7f107fa51c3fc47402", "60f54a7f18cb4579ac58859a", "60f54a7f21fc6b6f9870fb3c", "60f54a7f276b7c1c1e1426cd", "60f54a7f2b5a4f70f9eba6dd", "60f54a7f2c9fb91c701e16d8", "60f54a7f3a19a71cd2a51220", "60f54a7f406569798c982f16", "60f54a7f426c391c23b9fc4c", "60f54a7f4c30ef6ffd9e3857", "60f54a7f56e9fc6f7bbaa16c", "60f54a7f6fe579713e5a51f7", "60f54a7f8f83717992b78a31", "60f54a7f9d4bdb70a2b0d471", "60f54a7fb4f85e796daebd5b", "60f54a7fc476727956e062b6", "60f54a7fc55eb7704a60745c", "60f54a7fc9f4c778ec5f2b60", "60f54a7fd94f6b792fc72b18", "60f54a7ff214bd70f3f42fc2", "60f54a803188ff7908dd4ad3", "60f54b20107fa51c3fc47550", "60f54b20276b7c1c1e1426d8", "60f54b202d7db67935baea2c", "60f54b203a19a71cd2a51264", "60f54b203d185d1c760cc8ef", "60f54b204c30ef6ffd9e388f", "60f54b20589e767974d8749c", "60f54b206fe579713e5a5203", "60f54b208f83717992b78a44", "60f54b20a4bf93794f631089", "60f54b20b4f85e796daebd73", "60f54b20c55eb7704a607468", "60f54b210ac4737050883e9f", "60f54b2121fc6b6f9870fb40", "60f54b212714511ccc61ada0", "60f54b212b5a4f70f9eba708", "60f54b2156e9fc6f7bbaa172", "60f54b2188b9da1cfd08ff6d", "60f54b218f4a181ca4243450", "60f54b219d4bdb70a2b0d503", "60f54b21bef8451c3a46e7b6", "60f54b21eb1994790dabe863", "60f54b21f016241c9e71f959", "60f54b21f214bd70f3f42fd0")
    /**
     * Pool of names; generateFakeFriend passes the picked entry as both the second and the third
     * Friend constructor argument.
     */
    private val FAKE_NAMES = listOf("John Doe", "Simon Peter", "Martin Dupont", "Christophe Tokyo", "Alice Dupont", "Marc Dupont", "Sophie Martin", "David Gerard", "Lucas Dominique", "Emma Colette")

    /**
     * Screen state read by Compose. It starts as Loading, and loadData and doLoadFriendData
     * replace it with Loading, Done or Error.
     */
    val friendDetailUiState = mutableStateOf<FriendDetailUiState>(FriendDetailUiState.Loading)



    /**
     * firstTime controls only the page-view event, and refreshData chooses between refetching the
     * friends list and reading what the service already holds. The accept path calls this with
     * both false, so the reload after accepting neither fetches nor tracks a second page view.
     */
    fun loadData(friendId: String, refreshData: Boolean, firstTime: Boolean = true) {

        this.friendId = friendId

        if(firstTime) {
            //track event
            val event = appEventsService.createFriendDetailsPageViewed(friendId)
            appEventsService.trackAppEvent(event)

        }
        if(refreshData) {
            // With no service this branch does nothing, so friendDetailUiState keeps its previous
            // value instead of moving to Loading or Error.
            friendsService?.let {friendsService ->
                friendDetailUiState.value = FriendDetailUiState.Loading
                viewModelScope.launch {
                    // The list must be fetched before doLoadFriendData, which reads
                    // friendsService.getFriendsList() and getFriendById synchronously.
                    friendsService.fetchFriendsList(false)

                    doLoadFriendData(friendId)
                }
            }


        } else {
            // No Loading state is set here, so the screen keeps showing its previous Done state
            // until doLoadFriendData replaces it.
            viewModelScope.launch {
                doLoadFriendData(friendId)
            }

        }

    }

    /**
     * Builds the screen state only from data the service already holds. It never suspends, so
     * everything it reads must be loaded before the call.
     */
    private fun doLoadFriendData(friendId: String) {
        // A null service and an unknown id both give null here, which leads to the Error state
        // below.
        val friend = friendsService?.getFriendById(friendId)

        if(friend != null) {
            this.friend = friend

            // Only entries in FriendState.FRIEND take part in the ranking, and a missing list
            // counts as empty.
            val allFriends = friendsService?.getFriendsList()?.filter {
                it.state == FriendState.FRIEND
            } ?: emptyList()
            // The prefix is an underscore: a member id of abc gives _abc, and with no logged
            // member the id is the underscore alone. The same value goes out as loggedMemberId so
            // the UI can find the user's row.
            val currentUserFriendId = "_${(userSessionManager.loggedMemberId) ?: ""}"
            // Appends a Friend built from the signed-in user's session data, so the ranking places
            // the viewed friend against the user too. Missing gaming XP counts as 0.
            val allFriendsWithCurrentUser =
                allFriends + Friend(
                    currentUserFriendId,
                    null,
                    null,
                    avatarMediaId = userSessionManager.getUserAvatarId(),
                    xp = (userSessionManager.getUserGamingXP() ?: 0).toLong(),
                    level = userSessionManager.getUserGamingLevel(),
                    state = FriendState.FRIEND,
                    subscribed = nomadPlusService.isUserSubscribed()
                )

            // sortedByDescending is stable, so on equal XP earlier elements stay first. The user,
            // appended last, ranks below friends with the same XP: a friend with 500, a friend
            // with 300 and the user with 300 give the second friend rank 2 and the user rank 3.
            val allFriendsWithCurrentUserSorted =
                allFriendsWithCurrentUser.sortedByDescending {
                    it.xp
                }

            //generate 5 fake friends
            val fakeFriendList = listOf(generateFakeFriend(),generateFakeFriend(),generateFakeFriend(),generateFakeFriend(),generateFakeFriend())
            // These are generated anew on every call, so their random values change on each
            // reload, including the reload after accepting.
            val fakeFriend = generateFakeFriend()

            // friendRanking is one-based, the sorted position plus one. If no element equals
            // friend, for example because its state is not FRIEND, indexOf gives -1 and the
            // ranking becomes 0.
            friendDetailUiState.value = FriendDetailUiState.Done(
                friend = friend,
                mutualFriends = friend.mutualFriends.mapNotNull {
                    // Mutual friend ids the service cannot resolve are dropped instead of failing
                    // the whole state.
                    friendsService?.getFriendById(it)
                },
                friendRanking = allFriendsWithCurrentUserSorted.indexOf(friend).plus(1),
                rankedFriendList = allFriendsWithCurrentUserSorted,
                fakeFriend = fakeFriend,
                fakeRankedFriendList = fakeFriendList,
                loggedMemberId = currentUserFriendId
            )


        } else {
            friendDetailUiState.value = FriendDetailUiState.Error
        }

    }


    /**
     * Builds a Friend filled with random values. Kotlin's upper bounds are exclusive here, so the
     * mutual friend count is 0 to 4, xp 0 to 9999, streak 0 to 29 and level 1 to 99. Its id and
     * its mutual friend ids are fresh random UUIDs, and its state is any FriendState value.
     */
    fun generateFakeFriend() : Friend {
        val name = FAKE_NAMES[Random.nextInt(FAKE_NAMES.size)]
        val fakeFriend = Friend(
            UUID.randomUUID().toString(), name, name, avatarMediaId = FAKE_AVATAR_MEDIA_IDS[Random.nextInt(FAKE_AVATAR_MEDIA_IDS.size)],
            subscribed = Random.nextBoolean(),
            state = FriendState.values().random(),
            mutualFriends = List(Random.nextInt(0, 5)) { UUID.randomUUID().toString() },
            schoolName = "Terminale",
            xp = Random.nextLong(0, 10000),
            streak = Random.nextInt(0, 30),
            level = Random.nextInt(1, 100),
        )
        return fakeFriend
    }

    /**
     * Posts the id it receives unchanged; this view model's own state is not touched.
     */
    fun onMutualFriendClicked(friendId: String) {
        postNavigationDestination(NavigableDestination.FriendMutual(friendId))
    }

    /**
     * Opens a details destination for the given id rather than reloading this view model.
     */
    fun onFriendClicked(friendId: String) {
        postNavigationDestination(NavigableDestination.FriendDetails(friendId))
    }


    /**
     * Progress of the last accept or refuse call, where null means nothing to show. A Failure
     * stays until onPostDataErrorDialogDismissed clears it, and an accepted Success returns to
     * null one second later.
     */
    val postAcceptFriendState = mutableStateOf<RemoteDataState<Boolean>?>(null)
    /**
     * accepted true adds the friend and false removes it. fromRemoveFriendBottomSheet suppresses
     * the accepted-or-refused event so that removeFriend can track its own event instead.
     */
    fun onFriendShipAccepted(accepted: Boolean, fromRemoveFriendBottomSheet: Boolean = false) {
        // Without a service nothing happens at all: no event tracking and no Loading state.
        val friendsService = friendsService ?: return
        if(!fromRemoveFriendBottomSheet) {
            val event = appEventsService.createFriendDetailsAcceptedOrRefusedEvent(friendId, accepted)
            appEventsService.trackAppEvent(event)
        }
        viewModelScope.launch {
            postAcceptFriendState.value = RemoteDataState.Loading

            val result = if(!accepted) friendsService.removeFriend(friendId) else friendsService.addFriend(friendId)
            when(result) {
                is NetworkResult.GenericError -> {
                    // The accepted flag travels with the error, so the failure state records which
                    // action failed.
                    postAcceptFriendState.value = RemoteDataState.Failure(result.error, accepted)
                }
                is NetworkResult.Success -> {
                    postAcceptFriendState.value = RemoteDataState.Success(accepted)
                    if(!accepted) {
                        // After a removal or refusal the screen closes instead of reloading.
                        finishCurrentScreen()
                    } else {
                        // Reloads from the data the service holds, without refetching and without
                        // another page-view event. The reload runs in its own coroutine.
                        loadData(friendId, refreshData = false, firstTime = false)
                        // Keeps the Success state visible for one second before clearing it. If
                        // the ViewModel is cleared in the meantime, viewModelScope cancels both
                        // the delay and the clearing.
                        delay(1000)
                        postAcceptFriendState.value = null
                    }
                }
            }



        }
    }

    /**
     * Removes the friend through onFriendShipAccepted(false, true), so progress shows in
     * postAcceptFriendState and the screen closes on success. Only the remove event below is
     * tracked, and it carries the last loaded friend's state, or null.
     */
    fun removeFriend() {
        onFriendShipAccepted(false, true)
        //track event
        appEventsService.trackAppEvent(appEventsService.createFriendDetailsRemoveFriendEvent(friendId, friend?.state))
    }

    /**
     * Clearing the state ends the Failure, so a later accept or refuse starts with nothing shown.
     */
    override fun onPostDataErrorDialogDismissed() {
        postAcceptFriendState.value = null
    }
}
