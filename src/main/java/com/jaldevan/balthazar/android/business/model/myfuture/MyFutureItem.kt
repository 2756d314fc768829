/*
 * Marker type for parcelable items that adds no members of its own.
 */
package com.jaldevan.balthazar.android.business.model.myfuture

import android.os.Parcelable

interface MyFutureItem : Parcelable
