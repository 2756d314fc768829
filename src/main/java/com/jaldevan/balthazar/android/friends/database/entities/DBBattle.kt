/*
 * ObjectBox entity keeping a battle as its string id plus its raw JSON text.
 */
package com.jaldevan.balthazar.android.friends.database.entities

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class DBBattle {

    @Id
    var objectId : Long = 0

    var id : String? = null
    var rawJson: String? = null
}
