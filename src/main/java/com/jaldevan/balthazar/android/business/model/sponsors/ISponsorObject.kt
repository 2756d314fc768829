/*
 * Parcelable contract for sponsor tree nodes: id, name and optional child nodes.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcelable

interface ISponsorObject : Parcelable {

    val id: String?
    val name: String?
    val childSponsorObjects: List<ISponsorObject>?
}
