package com.jaldevan.balthazar.android.ui.core.mvvm

sealed class DataState<out R> {

    object Loading : DataState<Nothing>()
    data class Completed<out T>(val result: T?) : DataState<T>()

    /**
     * Returns null both while loading and when the result is absent or not a T; the cast is
     * unchecked.
     */
    fun <T> getValue(): T? {
        return if (this is Completed<*>) {
            result as? T
        } else {
            null
        }
    }
}
