/*
 * Orders sponsor lists so that display-first sponsors lead in random order, and looks up boxes in
 * a tree by id. Both ordering functions mutate the caller's list. Each lookup flattens the tree
 * into a map through the recursive walk.
 */
@file:JvmName("SponsorsUtils")
@file:JvmMultifileClass

package com.jaldevan.balthazar.android.utils

import android.os.Parcelable

import com.jaldevan.balthazar.android.core.datasources.IBusinessDatasource
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias

/*
* Order the sponsor list : display sponsor first positions first and shuffle others
*/
fun orderSponsorListDisplayFirstAndShuffle(list: MutableList<Parcelable>, shuffleSponsorInfos: Boolean): List<Parcelable> {

    val sponsorDisplayFirstList = list
        .filterIsInstance<SponsorWithMedias>()
        .filter { it.sponsor()?.displayFirstPosition() == true }
        .toMutableList()
    // This mutates the caller's list. removeAll matches by equality, so every copy of a
    // display-first sponsor leaves the remainder. Example: [A*, B, C*] yields A* and C* in random
    // order, then B.
    list.removeAll(sponsorDisplayFirstList)

    if (shuffleSponsorInfos) {
        list.shuffle()
    }
    // The display-first group is shuffled even when shuffleSponsorInfos is false; only the
    // remainder's order depends on the flag.
    sponsorDisplayFirstList.shuffle()

    val returnList = arrayListOf<Parcelable>()
    returnList.addAll(sponsorDisplayFirstList)
    returnList.addAll(list)

    return returnList
}

/*
* Order the sponsor list with media : display sponsor first positions first and shuffle others
*/
fun orderSponsorWithMediaListDisplayFirstAndShuffle(list: MutableList<SponsorWithMedias>): List<SponsorWithMedias> {

    val sponsorDisplayFirstList = list
            .filter { it.sponsor()?.displayFirstPosition() == true }
            .toMutableList()
    list.removeAll(sponsorDisplayFirstList)
    // Unlike the Parcelable version, this always shuffles the remainder.
    list.shuffle()
    sponsorDisplayFirstList.shuffle()

    val returnList = arrayListOf<SponsorWithMedias>()
    returnList.addAll(sponsorDisplayFirstList)
    returnList.addAll(list)

    return returnList
}

fun findMyFutureBoxById(boxId : String, contentDatasource: IBusinessDatasource) : MyFutureBox? {

    val myFutureMap : MutableMap<String, MyFutureBox> = mutableMapOf()
    // The whole map is rebuilt on every call; the result is null if the tree is null or lacks the
    // id.
    transformMyFutureToMap(myFutureMap, contentDatasource.getMyFutureTree())

    return myFutureMap[boxId]
}

fun transformMyFutureToMap(mapResult : MutableMap<String, MyFutureBox>, rootBoxes: List<MyFutureItem>?) {

    if (rootBoxes != null) {
        for (myFutureItem in rootBoxes) {
            if (myFutureItem is MyFutureBox) {
                val myFutureBox = myFutureItem
                // A null id throws here, and a repeated id keeps the last box visited. Non-box
                // items are skipped together with their children.
                mapResult.put(myFutureBox.id!!, myFutureBox)
                transformMyFutureToMap(mapResult, myFutureBox.children)
            }
        }
    }
}
