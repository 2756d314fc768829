/*
 * Pairs a MyFutureBox with a selection flag that Compose can observe.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox

class MyFutureBoxFilter(
        val box:MyFutureBox){
    /**
     * Compose state that starts unselected, so composables reading it recompose when it changes.
     */
    var isSelected by mutableStateOf(false)
}
