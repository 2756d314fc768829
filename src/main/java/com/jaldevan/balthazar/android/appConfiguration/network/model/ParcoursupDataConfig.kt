/*
 * Holds formation-selection settings: a selectable-formation cap that defaults to 50, an optional
 * disclaimer, optional search settings and a list of profiling step strings.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.model

import com.jaldevan.balthazar.android.appConfiguration.network.entities.SearchAppConfig

data class ParcoursupDataConfig(val maxSelectableFormations : Int = 50,
                                val disclaimer : String? = null,
                                val searchFormationConfig: SearchAppConfig?,
                                val profilingSteps : List<String>)
