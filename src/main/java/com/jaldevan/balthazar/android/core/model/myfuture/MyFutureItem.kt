package com.jaldevan.balthazar.android.core.model.myfuture

import android.os.Parcelable

/**
 * A child of an older (v5) my-future box: another box or a sponsor.
 */
interface MyFutureItem : Parcelable
