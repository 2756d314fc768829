package com.jaldevan.balthazar.android.core.nomadplus

import com.jaldevan.balthazar.android.core.model.error.Error

/** Called with the product vendor id once a voucher code is accepted. */
typealias OnCodeValidSuccess = (String) -> Unit

typealias OnErrorHandler = (Error) -> Unit

/** Called with the purchased product id. */
typealias OnPurchased = (String?) -> Unit
