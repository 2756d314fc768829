/*
 * Lets a results fragment provide a file of its view to share; the result may be null, and it may
 * throw IOException.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import java.io.File
import java.io.IOException

interface IShareableResultsFragment {

    @Throws(IOException::class)
    fun getFileForViewToShare(): File?
}
