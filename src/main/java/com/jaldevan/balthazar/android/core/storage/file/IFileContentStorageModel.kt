/*
 * Names a cached JSON file and the class of its entries.
 */
package com.jaldevan.balthazar.android.core.storage.file

interface IFileContentStorageModel {
    fun storageFileName(): String
    fun jsonStorageClass(): Class<*>
}
