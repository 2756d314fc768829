package com.jaldevan.balthazar.android.business.service

/**
 * Extra Moshi adapters for the my-future files that FileBusinessManager reads and writes. The boxes
 * it keeps now (ApiMyFuture, ApiMyFutureBox with children by reference, ApiEvent, ApiSponsorInfo)
 * have generated adapters, which Moshi finds by itself, so none is needed: the older embedded-children
 * adapter (business/network/moshi) reads a format the server no longer sends.
 */
val MOSHI_MYFUTURE_ADAPTERS: List<Any> = emptyList()
