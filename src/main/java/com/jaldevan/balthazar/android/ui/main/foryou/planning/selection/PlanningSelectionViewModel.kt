/*
 * Runs a step-by-step wizard that creates a planned assessment: the user picks a discipline, then
 * chapters under it, then a date and time, then sometimes a notification step, and the result is
 * saved through the planning service. Each screen is driven by _dataState, which goes from Loading
 * to a step-specific state and then to StepValidated(n) so the UI can move on. The choices are
 * kept in private fields between steps. There are three steps when notifications are already
 * enabled and four otherwise. Save progress is exposed separately in
 * postNewPlanningEvaluationState, and analytics events are sent per step, with an immediate repeat
 * of the same event type dropped.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.SelectableDates
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.buildAddAssessmentEvent
import com.jaldevan.balthazar.android.appEvents.service.createAddAssessmentClickedEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.service.IPlanningService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningEvalUIState
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import java.util.Locale
import java.util.UUID

/**
 * pushNotificationService may be null; in that case every step count is 4, so the notification
 * step is always shown.
 */
class PlanningSelectionViewModel(private val planningService: IPlanningService,
                                 private val libraryBookContentService: ILibraryBookContentDatasource,
                                 private val libraryService: LibraryService,
                                 private val pushNotificationService: PushNotificationService?,
                                 private val nomadPlusService: INomadPlusManager,
                                 private val appEventsService: AppEventsService,
                                 private val appConfigurationService: IAppConfigurationService ) : BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * Current wizard screen for the UI; it stays null until the first load call.
     */
    private var _dataState: MutableState<PlanningUIDataState?> = mutableStateOf(null)
    val dataState: MutableState<PlanningUIDataState?> get() = _dataState
    /**
     * Save progress: Loading while an assessment is being built, then back to null after a
     * successful add or when the error dialog is dismissed.
     */
    private var _postNewPlanningAssessmentState = MutableLiveData<RemoteDataState<PlanningAssessment>?>()
    val postNewPlanningEvaluationState: MutableLiveData<RemoteDataState<PlanningAssessment>?> get() = _postNewPlanningAssessmentState


    /**
     * Choices carried between steps and cleared by reset(); a null chapter list means no chapter
     * step has been validated, so the chapter screen starts with nothing checked.
     */
    private var disciplineSelectedCategory: Category? = null
    private var chaptersSelectedCategories: List<Category>? = null
    private var localTime: LocalTime? = null
    /**
     * Defaults to today and is overwritten from the picker only by saveDatePickerState.
     */
    private var localDate: LocalDate = LocalDate.now()
    /**
     * Read from the subscription manager when the view model is created; nothing here refreshes
     * it, and isAddEvaluationBlocked relies on it.
     */
    var isUserSubscribed = nomadPlusService.isUserSubscribed()

    /**
     * Start of today in the device zone, fixed at construction, so the date picker's cutoff does
     * not move while this view model lives.
     */
    private val todayDateTime = DateTime().withTimeAtStartOfDay()
    /**
     * Hour one hour from now, wrapping past midnight: at 23:40 this gives 0. It is used as the
     * default time when none has been chosen.
     */
    val defaultTimePickerHour: Int = LocalTime.now().plusHours(1).hourOfDay
    /**
     * Initially selects today. The millis carry the current time of day, which the picker reduces
     * to a day.
     */
    var datePickerState = DatePickerState(locale = Locale.getDefault(),
                                      initialSelectedDateMillis = localDate.toLocalDateTime(LocalTime.now()).toDate().time,
                                      initialDisplayedMonthMillis = null,
                                      yearRange = DatePickerDefaults.YearRange,
                                      initialDisplayMode = DisplayMode.Picker,
                                      selectableDates = object : SelectableDates {
                                          override fun isSelectableYear(year: Int): Boolean {
                                              return super.isSelectableYear(year)
                                          }
                                          override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                                              // Today or later: the picker's UTC midnight is
                                              // compared with the UTC midnight of the local date
                                              // of today, computed once when the view model is
                                              // built, so the device zone offset does not matter.
                                              return utcTimeMillis >= todayDateTime.toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).millis
                                          }
                                      })

    /**
     * Returns 3 only when the notification setting is already enabled. A null service gives null
     * == true, which is false, so the result is 4.
     */
    private fun getStepsCount(): Int {
        return if (pushNotificationService?.isNotificationSettingEnabled() == true) 3 else 4
    }

    /**
     * Restores the starting choices so the wizard can run again; dataState and the save state are
     * left as they are.
     */
    fun reset() {
        disciplineSelectedCategory = null
        chaptersSelectedCategories = null
        localTime = null
        localDate = LocalDate.now()
        // The rebuilt picker state keeps the selectableDates of the previous one, so past dates
        // stay unselectable after reset.
        datePickerState = DatePickerState(locale = Locale.getDefault(),
            initialSelectedDateMillis = localDate.toLocalDateTime(LocalTime.now()).toDate().time,
            initialDisplayedMonthMillis = null,
            yearRange = DatePickerDefaults.YearRange,
            initialDisplayMode = DisplayMode.Picker,
            selectableDates = datePickerState.selectableDates)
    }

    /**
     * Returns the number of stored assessments, or -1 when the service returns null; with -1 the
     * limit check in isAddEvaluationBlocked is never reached for a limit of 0 or more.
     */
    fun getCurrentNbrOfAssessments(): Int {
        planningService.getPlanningAssessments()
        return planningService.getPlanningAssessments()?.size?:-1
    }

    /**
     * Asks for navigation to the paywall, tagged with the lock-screen assessments placement.
     */
    fun onNomadPlusCardClicked() {
        postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.LOCK_SCREEN_ASSESSMENTS))
    }

    /**
     * Type of the last event sent by trackAppEvent, used to drop a direct repeat of the same type.
     */
    private var lastTrackedAppEventType: String? = null

    /**
     * Discipline is the selected id, or an empty string when none is selected. ChapterIds is added
     * only when withChapters is true. NotificationActivated reports the current setting, not the
     * argument; the flag only decides whether the key is present. Example: withChapters=true with
     * two chapters and notificationActivated=false gives just Discipline and ChapterIds.
     */
    private fun buildAppEventParams(withChapters: Boolean, notificationActivated: Boolean): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>("Discipline" to (disciplineSelectedCategory?.id ?: ""))
        if (withChapters) {
            params["ChapterIds"] = chaptersSelectedCategories?.map{ it.id }?: emptyList<String?>()
        }
        if (notificationActivated) {
            params["NotificationActivated"] = pushNotificationService?.isNotificationSettingEnabled()==true
        }
        return params
    }

    /**
     * Sends only when the type differs from the previous one. Calling the same step tracker twice
     * in a row sends one event, while the sequence A, B, A sends three.
     */
    private fun trackAppEvent(appEventType: String, appEventParams: MutableMap<String, Any>) {
        if (lastTrackedAppEventType != appEventType) {
            val appEvent = appEventsService.buildAddAssessmentEvent(appEventType, libraryService.getMainContentLibraryBookId(), appEventParams)
            appEventsService.trackAppEvent(appEvent)
            lastTrackedAppEventType = appEventType
        }
    }

    /**
     * Sent on every call; it does not go through the repeat check in trackAppEvent.
     */
    fun trackAddAssessment() {
        appEventsService.trackAppEvent(appEventsService.createAddAssessmentClickedEvent(libraryService.getMainContentLibraryBookId()))
    }

    /**
     * Shows Loading first, then the discipline screen once the step count is known.
     */
    fun loadStepSelectDiscipline() {
        _dataState.value = PlanningUIDataState.Loading
        viewModelScope.launch {
            val stepsCount = getStepsCount()
            _dataState.value = PlanningUIDataState.DisciplineSelectionDataState(stepsCount)
        }
    }

    /**
     * Advances and returns true only for a category with no nested disciplines, super-disciplines,
     * sections or interdisciplines. It returns false for a null category or one that has such
     * children, and leaves that case to the caller.
     */
    fun onDisciplineItemClicked(disciplineItem: CategoryContentDisplayItem.DisciplineListItem):Boolean {
        disciplineItem.category?.let { category ->
            if (!ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(libraryBookContentService, category)){
                onDisciplineStepValidated(category)
                return true
            }
        }
        return false
    }

    /**
     * Stores the choice, then StepValidated(1) tells the UI the first step is done.
     */
    private fun onDisciplineStepValidated(selectedDiscipline: Category) {
        disciplineSelectedCategory = selectedDiscipline
        viewModelScope.launch {
            _dataState.value = PlanningUIDataState.StepValidated(1)
        }
    }

    fun trackStepSelectDisciplinesCompleted() {
        trackAppEvent("stepDisciplineConfirmed", buildAppEventParams(withChapters = false, notificationActivated = false))
    }

    /**
     * Groups chapters by parent for the chapter screen. The discipline's own direct chapters are
     * listed under the discipline, then each sub-discipline or sub-section's direct chapters are
     * listed under it. Parents with no chapters are left out. Chapters chosen earlier come back
     * checked, so returning to this step keeps the selection. The map is built with inBackground,
     * and the state is set once it completes.
     */
    fun loadStepSelectChapters() {
        _dataState.value = PlanningUIDataState.Loading
        viewModelScope.launch {
            val mapChaptersByParent = inBackground {
               // mutableMapOf keeps insertion order, so the discipline's own chapters come first,
               // followed by the sub-disciplines in the order the content service returns them.
               return@inBackground mutableMapOf<Category, List<PlanningChapterUIState>>().apply {
                    disciplineSelectedCategory?.let { disciplineCategory ->
                        val chaptersFromDisciplineCategory = mutableListOf<Category>()
                        val subdisciplinesFromDisciplineCategory = mutableListOf<Category>()
                        libraryBookContentService.getCategorySubcategories(disciplineCategory).forEach { category ->
                            when (category.contentType) {
                                ContentType.CHAPTER -> {
                                    chaptersFromDisciplineCategory.add(category)
                                }
                                ContentType.SUB_DISCIPLINE,
                                ContentType.DISCIPLINE_SUB_SECTION -> {
                                    if (category.isSubdisciplineSpecial() != true) // We do not display subdiscipline special
                                        subdisciplinesFromDisciplineCategory.add(category)
                                }
                                else -> {}
                            }
                        }
                        // Checked state is matched by id, so chapters chosen earlier are found
                        // even if the category objects are new.
                        val chaptersIdsSelected = chaptersSelectedCategories?.mapNotNull { it.id } ?: emptyList()
                        if (chaptersFromDisciplineCategory.isNotEmpty()) {
                            put(disciplineCategory,
                                chaptersFromDisciplineCategory.map {
                                    PlanningChapterUIState(it, chaptersIdsSelected.contains(it.id))
                                })
                        }
                        subdisciplinesFromDisciplineCategory.forEach {subdisciplineCategory ->
                            val chaptersFromSubdisciplineCategory = libraryBookContentService.getCategorySubcategories(subdisciplineCategory).filter { category -> category.contentType == ContentType.CHAPTER }
                            if (chaptersFromSubdisciplineCategory.isNotEmpty()) {
                                put(subdisciplineCategory,
                                    chaptersFromSubdisciplineCategory.map {
                                        PlanningChapterUIState(it, chaptersIdsSelected.contains(it.id))
                                    })
                            }
                        }
                    }
                }
            }
            // The validate button starts enabled only when chapters were already chosen on an
            // earlier pass.
            _dataState.value = PlanningUIDataState.ChaptersSelectionDataState(
                mapChaptersByParent,
                getStepsCount(),
                chaptersSelectedCategories?.isNotEmpty() == true)
        }
    }

    /**
     * Ignored unless the chapter screen is showing. The checked flag is changed in place on the
     * item held in the map. The state is then copied so Compose sees a new value, with the
     * validate button enabled only while at least one chapter is checked.
     */
    fun onChapterClicked(chapter: PlanningChapterUIState, isChecked: Boolean) {
        val chaptersSelectionDataState = (_dataState.value as? PlanningUIDataState.ChaptersSelectionDataState) ?: return@onChapterClicked
        val allChapters = chaptersSelectionDataState.mapChaptersByParent.values.flatten()
        allChapters.firstOrNull{ it.category.id == chapter.category.id }?.let { it.checked = isChecked }
        _dataState.value = chaptersSelectionDataState.copy(validateButtonEnabled = allChapters.any{ it.checked })
    }

    /**
     * Collects the checked chapters across all parents. If the chapter screen is not the current
     * state, the selection becomes an empty list. StepValidated(2) follows.
     */
    fun onChaptersStepValidated() {
        val chaptersSelectionDataState = _dataState.value as? PlanningUIDataState.ChaptersSelectionDataState
        chaptersSelectedCategories = chaptersSelectionDataState?.mapChaptersByParent?.values?.flatten()?.filter { it.checked == true }?.map { it.category } ?: emptyList()
        _dataState.value = PlanningUIDataState.StepValidated(2)
    }

    fun trackStepSelectChaptersCompleted() {
        trackAppEvent("stepChaptersConfirmed", buildAppEventParams(withChapters = true, notificationActivated = false))
    }

    /**
     * Sets the default hour only the first time, so coming back to this step keeps a time already
     * chosen.
     */
    fun loadStepSelectDate() {
        if (localTime == null) {
            localTime = LocalTime(defaultTimePickerHour, 0, 0)
        }
        _dataState.value = PlanningUIDataState.DateSelectionDataState(localTime, getStepsCount())
    }

    /**
     * Seconds are always 0. Joda's LocalTime rejects out-of-range hours or minutes with an
     * exception.
     */
    fun onTimeSelected(hours: Int, minutes: Int) {
        localTime = LocalTime(hours, minutes, 0)
        _dataState.value = PlanningUIDataState.DateSelectionDataState(localTime, getStepsCount())
    }

    /**
     * The picker date must be saved first because doCreateEvaluation reads localDate. With four
     * steps the notification step comes next; with three, the assessment is created right away.
     */
    fun onDateStepValidated() {
        saveDatePickerState()
        if (getStepsCount() == 4) {
            _dataState.value = PlanningUIDataState.StepValidated(3)
        }else{
            doCreateEvaluation()
        }
    }

    /**
     * The picker reports the chosen day as UTC midnight millis, and conversion in UTC keeps the
     * day from shifting with the device zone. With no selection, localDate keeps its previous
     * value.
     */
    fun saveDatePickerState() {
        datePickerState.selectedDateMillis?.let { millis ->
            localDate = LocalDate(millis + 1, DateTimeZone.UTC) // Selected date shifted by one millisecond before conversion
        }
    }

    /**
     * Uses the same parameters as the chapter step; the date itself is not part of the event.
     */
    fun trackStepSelectDateCompleted() {
        trackAppEvent("stepDateConfirmed", buildAppEventParams(withChapters = true, notificationActivated = false))
    }

    fun loadStepNotification() {
        _dataState.value = PlanningUIDataState.NotificationDataState(getStepsCount())
    }

    /**
     * A null argument tracks nothing. Otherwise the activation or later event is sent, followed by
     * the confirmation event.
     */
    fun trackStepSelectNotifCompleted(activationWasClicked: Boolean?) {
        activationWasClicked?.let {
            if (it) {
                trackAppEvent("stepNotificationActivationClicked", buildAppEventParams(withChapters = true, notificationActivated = true))
            } else {
                trackAppEvent("stepNotificationLaterClicked", buildAppEventParams(withChapters = true, notificationActivated = true))
            }
            trackAppEvent("stepNotificationConfirmed", buildAppEventParams(withChapters = true, notificationActivated = true))
        }
    }

    /**
     * Last assessment built here; loadSuccessDataState reads it to fill the success screen.
     */
    private var curAssessment: PlanningAssessment? = null
    /**
     * Does nothing when no time has been set. The local date and time are combined into a Date in
     * the device zone, so day D at 09:30 becomes that instant locally. An assessment is built only
     * when a discipline id, its library id and at least one chapter are all present.
     */
    fun doCreateEvaluation() {
        viewModelScope.launch {
            localTime?.let { localTime ->
                _postNewPlanningAssessmentState.value = RemoteDataState.Loading
                val disciplineId = disciplineSelectedCategory?.id
                val disciplineLibraryId = disciplineSelectedCategory?.fromLibraryBookId
                val chaptersIds = chaptersSelectedCategories?.mapNotNull { it.id } ?: emptyList()
                val dateTime = LocalDateTime(localDate.year, localDate.monthOfYear, localDate.dayOfMonth, localTime.hourOfDay, localTime.minuteOfHour).toDate()
                if(disciplineId != null && disciplineLibraryId != null && chaptersIds.isNotEmpty() && dateTime != null){
                    // A random UUID identifies each new assessment.
                    val newPlanningAssessment = PlanningAssessment(uuid = UUID.randomUUID().toString(),
                        disciplineId = disciplineId,
                        libraryBookId = disciplineLibraryId,
                        chaptersIds = chaptersIds,
                        assessmentDate = dateTime)
                    curAssessment = newPlanningAssessment
                    planningService.addPlanningAssessments(newPlanningAssessment)
                    // The state is cleared back to null on the same LiveData, so observers
                    // attached to postNewPlanningEvaluationState leave Loading.
                    _postNewPlanningAssessmentState.value = null
                    _dataState.value = PlanningUIDataState.StepValidated(4)
                }
            }
        }
    }

    /**
     * Clearing the save state stops the error dialog from showing again.
     */
    override fun onPostDataErrorDialogDismissed() {
        _postNewPlanningAssessmentState.value = null
    }

    /**
     * Sends the completion event, then rebuilds display data from the saved assessment. Chapter
     * ids that cannot be resolved are dropped, missing titles become empty strings, progress
     * starts at 0, and the display type falls back to DEFAULT. Nothing changes on screen when no
     * assessment was created.
     */
    fun loadSuccessDataState() {
        trackAppEvent("addCompleted", buildAppEventParams(withChapters = true, notificationActivated = true))
        curAssessment?.let { planningAssessment ->
            val disciplineCategoryWithIcon = libraryBookContentService.getCategoryWithIcon(planningAssessment.disciplineId)
            val chapters = planningAssessment.chaptersIds.mapNotNull { chapterId ->
                libraryBookContentService.getCategoryById(chapterId)
            }
            val parentCategory = libraryBookContentService.getFirstCategoryOfContentTypeForLibraryBook(
                ContentType.COURSE_AND_QUIZ,
                planningAssessment.libraryBookId
            )
            val lastAssessmentEvalUIState = PlanningEvalUIState(
                planningAssessment.uuid,
                disciplineCategoryWithIcon,
                chapters.map { it.title?: "" },
                planningAssessment.assessmentDate,
                0f,
                parentCategory?.displayType?: CategoryDisplayType.DEFAULT
            )
            _dataState.value = PlanningUIDataState.SuccessDataState(lastAssessmentEvalUIState)
        }
    }

    /**
     * Hands the back press to the UI through the state, so the current screen decides how to
     * react.
     */
    fun onBackPressedFromActivity() {
        _dataState.value = PlanningUIDataState.OnBackPressedFromActivity
    }

    /**
     * Blocks only unsubscribed users whose stored count has reached the configured limit, which
     * defaults to 1 without configuration. With a limit of 1 and one assessment stored, an
     * unsubscribed user is blocked; a subscribed user never is.
     */
    fun isAddEvaluationBlocked(): Boolean {
        val maxAllowedEvalForUnsubscribed = appConfigurationService.getAppConfiguration()?.maxUnsubscribedAssessments ?: 1
        val currentNbrOfAssessments = getCurrentNbrOfAssessments()
        return  currentNbrOfAssessments >= maxAllowedEvalForUnsubscribed && !isUserSubscribed
    }

}
