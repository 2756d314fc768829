/*
 * Manages friend battles: it creates, joins and updates them through BattleNetworkService and
 * keeps a local copy through a lazily built IDBBattleManager. It also exposes the cached list as a
 * flow that is then refreshed from the network. Every write call follows the same order: map the
 * API response with ApiBattleMapper, then, only on Success, write the mapped battle to the
 * database before returning the result, so a GenericError leaves local data untouched. Battle
 * creation reads quiz items from ILibraryBookContentDatasource and picks a random subset.
 * BattlesSynchronizationStep uses this service to fetch without storing and to save later.
 */
package com.jaldevan.balthazar.android.friends.service

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.toApiExerciseItemProgression
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemMemberProgression
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.network.safeApiCallResponse
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.friends.database.DBBattleManager
import com.jaldevan.balthazar.android.friends.database.IDBBattleManager
import com.jaldevan.balthazar.android.friends.model.Battle
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.friends.network.BattleNetworkService
import com.jaldevan.balthazar.android.friends.network.mappers.ApiBattleMapper
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Upper bound on quiz items per battle; when there are fewer candidates, all of them are used.
 */
private const val BATTLE_EXERCISE_ITEMS_COUNT = 10

class BattleService private constructor(
    private val appContext: Context,
    private val userSessionManager: UserSessionManager,
    private val mainAppNetworkManager: NetworkManager,
    private val mediaStorageManager: IContentManager,
    private val lbContentService: ILibraryBookContentDatasource,
    private val libraryService: LibraryService,
    private val friendsService: FriendsService?
) : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage, ISynchronizationStepsProvider {

    /**
     * getInstance is synchronized and sInstance is volatile, so concurrent first calls build a
     * single instance. Once it exists, the arguments of later calls are ignored, so a different
     * context, manager or friendsService passed later has no effect.
     */
    companion object {
        @Volatile
        private var sInstance: BattleService? = null

        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            mainAppNetworkManager: NetworkManager,
            mediaStorageManager: IContentManager,
            lbContentService: ILibraryBookContentDatasource,
            libraryService: LibraryService,
            friendsService: FriendsService?
        ): BattleService {
            return sInstance ?: BattleService(
                context,
                userSessionManager,
                mainAppNetworkManager,
                mediaStorageManager,
                lbContentService,
                libraryService,
                friendsService
            ).also { sInstance = it }
        }
    }

    fun isBattleEnabled(): Boolean = false

    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean
    ) {
        if (!isBattleEnabled()) {
            return
        }
    }

    override fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
    ) {
    }

    override fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?
    ) {
    }

    /**
     * dbStorageManager is lazy, so calling this before any other database access first creates the
     * database manager and then deletes its data.
     */
    override fun deleteStoredData() {
        dbStorageManager.deleteData()
    }

    private val dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO

    private val networkService: BattleNetworkService by lazy {
        BattleNetworkService(mainAppNetworkManager = mainAppNetworkManager)
    }

    /**
     * Built on first use; the database manager comes from DBBattleManager.getInstance rather than
     * being constructed here.
     */
    private val dbStorageManager: IDBBattleManager by lazy {
        DBBattleManager.getInstance(appContext, userSessionManager)
    }

    /**
     * Get battle list and fetch the battle list
     */
    fun getBattleListWithRefresh() = flow {
        // Emits the cached list first, then the fresh list only if the network call succeeds;
        // fetchBattleList has already stored that list. Example: with 3 battles cached and 5 on
        // the server, a collector receives the 3-item list and then the 5-item list, and on
        // GenericError it receives only the 3-item list. flowOn moves the database read as well as
        // the fetch onto the IO dispatcher.
        emit(getBattleList())

        val networkRefreshResult = fetchBattleList(fromSynchronizationStep = false)
        if (networkRefreshResult is NetworkResult.Success) {
            emit(networkRefreshResult.value)
        }
    }.flowOn(dispatcherNetworkCalls)

    fun getBattleList(): List<Battle> {
        return dbStorageManager.getBattleList()
    }

    /**
     * Fetches all battles from the server and maps them. fromSynchronizationStep decides who
     * persists the list: false stores it right away, while true leaves storing to the caller, as
     * BattlesSynchronizationStep does in its saveStep.
     */
    @VisibleForTesting
    internal suspend fun fetchBattleList(fromSynchronizationStep: Boolean): NetworkResult<List<Battle>> {
        val mapper = ListMapper(mapper = ApiBattleMapper())

        val apiResult = safeApiCallResponse(dispatcherNetworkCalls) {
            networkService.getAllBattles()
        }
        return when (apiResult) {
            is NetworkResult.GenericError -> apiResult
            is NetworkResult.Success -> {
                // Entries the mapper turns into null are dropped, so the returned list can be
                // shorter than the API response; responseTime is carried into the new Success.
                val battleList = mapper.map(apiResult.value).filterNotNull()
                if (!fromSynchronizationStep) {
                    //save las battle updates only of refresh data was not launched in synchronization
                    storeBattleList(battleList)
                }
                NetworkResult.Success(
                    value = battleList,
                    responseTime = apiResult.responseTime
                )
            }
        }
    }

    /**
     * Also called from BattlesSynchronizationStep.saveStep to write the list that step fetched
     * earlier.
     */
    @VisibleForTesting
    internal fun storeBattleList(battles: List<Battle>) {
        dbStorageManager.storeBattleList(battles)
    }

    fun getBattle(id: String): Battle? {
        return dbStorageManager.getBattle(id)
    }

    /**
     * Takes a nullable battle because the mapped API results passed in by the write calls below
     * are nullable.
     */
    @VisibleForTesting
    internal fun updateBattle(battle: Battle?) {
        dbStorageManager.updateBattle(battle)
    }

    /**
     * Returns friends whose userContentId equals the main content's library book id. The result is
     * empty when that id is null or blank, when friendsService is null, or when getFriendsList
     * returns null. Example: with id "A", friends with userContentId "A", "B" and null yield only
     * the first.
     */
    fun getPossibleFriendsForBattle(): List<Friend> {
        val mainContentLibraryBookId = libraryService.getMainContentLibraryBookId()
        if (mainContentLibraryBookId.isNullOrBlank()) {
            return emptyList()
        }
        val friendList = friendsService?.getFriendsList() ?: return emptyList()
        return friendList.filter { friend ->
            mainContentLibraryBookId == friend.userContentId
        }
    }

    /**
     * Create a battle with chapter of exerciseId
     */
    suspend fun createBattleFromExercise(
        exerciseId: String,
        libraryBookId: String? = null
    ): NetworkResult<Battle?> {
        // A missing exercise, or one with a null or empty chapterId, ends as GenericError(null)
        // before any network call. Otherwise the battle is built from that exercise's single
        // chapter.
        val exercise =
            lbContentService.getExercise(exerciseId, preloadChildrenItems = false) ?: return NetworkResult.GenericError(
                null
            )
        val chapterId = exercise.chapterId
        if (chapterId.isNullOrEmpty()) {
            return NetworkResult.GenericError(null)
        }

        return createBattleForChapters(
            chapterIds = listOf(chapterId),
            libraryBookId = libraryBookId
        )
    }

    /**
     * Create a battle with chapterIds
     */
    suspend fun createBattleForChapters(chapterIds: List<String>, libraryBookId: String?): NetworkResult<Battle?> {
        // The datasource is asked for quiz items only, and the loop below checks itemType again,
        // so only QUIZ items reach the pair list, each as (item id, owning exercise id).
        val exercises = lbContentService.getAllExercisesFromChapters(
            libraryBookId = libraryBookId,
            chapterIds = chapterIds,
            preloadChildrenExerciseItems = true,
            filterOnExerciseItemType = ExerciseItemType.QUIZ
        )
        //create a pairlist of quiz item id and exercise id foreach quiz in the list exerciseList
        val pairList = mutableListOf<Pair<String, String>>()
        exercises.forEach { exerciseInChapter ->
            exerciseInChapter.items.forEach { quiz ->
                if (ExerciseItemType.QUIZ == quiz.itemType) {
                    pairList.add(Pair(quiz.id, exerciseInChapter.id))
                }
            }
        }

        //shuffle and take 10 first
        val itemIdExercisePairList = pairList.shuffled().take(BATTLE_EXERCISE_ITEMS_COUNT)

        //create battle on network with the library book id and the pair list
        val mapper = ApiBattleMapper()
        // Example: 3 exercises with 4 quizzes each give 12 pairs, and a random 10 of them are
        // sent. With 4 pairs, all 4 go in random order, and with none, an empty list is still sent
        // to initBattle.
        val apiResult = safeApiCallMapped(mapper, dispatcherNetworkCalls) {
            networkService.initBattle(
                libraryBookId = libraryBookId,
                exerciseItemsIds = itemIdExercisePairList
            )
        }
        // On success the mapped battle, which may be null, is written locally before the same
        // result is returned; a GenericError is returned as is and nothing is stored.
        return when (apiResult) {
            is NetworkResult.GenericError -> apiResult
            is NetworkResult.Success -> {
                //valid creation, store the battle
                updateBattle(apiResult.value)
                apiResult
            }
        }
    }

    /**
     * Join a battle on the network
     */
    suspend fun joinBattle(battleId: String): NetworkResult<Battle?> {
        val mapper = ApiBattleMapper()
        // Same map-then-store pattern as battle creation: only a Success updates the database.
        val apiResult = safeApiCallMapped(mapper, dispatcherNetworkCalls) {
            networkService.joinBattle(battleId = battleId)
        }
        return when (apiResult) {
            is NetworkResult.GenericError -> apiResult
            is NetworkResult.Success -> {
                //valid join, store the battle
                updateBattle(apiResult.value)
                apiResult
            }
        }
    }

    /**
     * Update the exercise results for a battle
     */
    suspend fun updateExerciseResultsForBattle(
        battleId: String,
        exerciseItemProgressions: List<ExerciseItemMemberProgression>
    ): NetworkResult<Battle?> {

        // Each member progression is converted to its API form before the call, keeping the list
        // order.
        val apiExerciseItemProgressions = exerciseItemProgressions.map { progression ->
            toApiExerciseItemProgression(progression)
        }.toList()
        val mapper = ApiBattleMapper()
        val apiResult = safeApiCallMapped(mapper, dispatcherNetworkCalls) {
            networkService.updateResultsForBattle(battleId = battleId, exerciseItemsProgressions = apiExerciseItemProgressions)
        }
        return when (apiResult) {
            is NetworkResult.GenericError -> apiResult
            is NetworkResult.Success -> {
                //valid update, store the battle
                updateBattle(apiResult.value)
                apiResult
            }
        }
    }

    /**
     * Add members to a battle
     */
    suspend fun addMembersToBattle(battleId: String, memberIds: List<String>): NetworkResult<Battle?> {
        val mapper = ApiBattleMapper()
        val apiResult = safeApiCallMapped(mapper, dispatcherNetworkCalls) {
            networkService.addMembersForBattle(battleId = battleId, memberIds = memberIds.filterNotNull())
        }
        return when (apiResult) {
            is NetworkResult.GenericError -> apiResult
            is NetworkResult.Success -> {
                //valid update, store the battle
                updateBattle(apiResult.value)
                apiResult
            }
        }
    }
}
