package com.jaldevan.balthazar.android.ui.core.mvvm

sealed class DataState<out R> {

    object Loading : DataState<Nothing>()
    data class Completed<out T>(val result: T?) : DataState<T>()

    /**
     * The completed result; null both while loading and when the result is absent.
     */
    val value: R?
        get() = if (this is Completed<R>) result else null
}
