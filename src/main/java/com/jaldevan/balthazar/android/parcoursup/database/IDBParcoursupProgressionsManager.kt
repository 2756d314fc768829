/*
 * Declares the Parcoursup formation operations on top of the progression provider contract:
 * listing active formation ids, adding formations and removing one.
 */
package com.jaldevan.balthazar.android.parcoursup.database

import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

interface IDBParcoursupProgressionsManager : IProgressionsV2Provider {

    fun getActiveFormationIds() : List<String>
    fun addFormations(formations: List<ParcoursupFormation>)
    fun deleteFormation(formationId: String)
}
