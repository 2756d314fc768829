/*
 * Pairs a MyFutureBox with its list of sponsors, held as Parcelable items.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.os.Parcelable
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox

data class MyFutureBoxWithSponsors (val box: MyFutureBox, val sponsors: List<Parcelable>)
