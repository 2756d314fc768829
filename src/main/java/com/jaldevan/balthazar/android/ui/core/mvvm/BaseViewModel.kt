package com.jaldevan.balthazar.android.ui.core.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.services.ContentCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {

    val dispatcherBackground: CoroutineDispatcher = Dispatchers.IO

    private var _navigationDataState = MutableLiveData<NavigableDestination?>()
    val navigationDataState: MutableLiveData<NavigableDestination?>
        get() = _navigationDataState

    private val _closeScreenState = MutableLiveData<Unit?>()
    val closeScreenState: MutableLiveData<Unit?>
        get() = _closeScreenState

    /**
     * Runs the blocking function on the IO dispatcher and resumes the caller on its own context
     * with the result.
     */
    suspend fun <T> inBackground(ioFunction: () -> T): T {
        return withContext(Dispatchers.IO) {
            ioFunction()
        }
    }

    /**
     * CPU-heavy work goes to the Default dispatcher instead, which is sized to the core count.
     */
    suspend fun <T> inBackgroundDefault(heavyFunction: () -> T): T {
        return withContext(Dispatchers.Default) {
            heavyFunction()
        }
    }

    /**
     * The continuation resumes only while still active, so a callback after cancellation, or a
     * second callback, is ignored instead of throwing.
     */
    suspend fun <T> awaitCallback(block: (ContentCallback<T>) -> Unit): T =
        suspendCancellableCoroutine { cont ->
            block(object : ContentCallback<T> {
                override fun onContentRetrieved(result: T) {
                    if (cont.isActive) {
                        cont.resume(result, null)
                    }
                }
            })
        }

    /**
     * One time event to navigate to specified destination
     */
    fun postNavigationDestination(newDestination: NavigableDestination?) {
        // In case the observed LiveData do not change because the data value is the same for different destination,
        // set it to null then set right value immediately so that the observer is notified
        _navigationDataState.value = null
        // Both assignments use value, so this must be called on the main thread.
        _navigationDataState.value = newDestination
    }

    /**
     * Immediately resets the state to undefined until next call of {@link #postNavigationDestination}
     */
    fun onNavigationStateConsumed() {
        // Clearing after handling keeps a re-subscribing observer, such as after rotation, from
        // navigating again.
        _navigationDataState.value = null
    }

    /**
     * Send event to close screen
     */
    fun finishCurrentScreen() {
        // Unlike navigation this is never reset, so a new observer is sent the close event again.
        _closeScreenState.value = Unit
    }

}
