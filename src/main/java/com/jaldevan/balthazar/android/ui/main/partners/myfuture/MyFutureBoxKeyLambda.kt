package com.jaldevan.balthazar.android.ui.main.partners.myfuture

// Key of each entry of the box list, built from its position
internal fun `MyFutureBoxKeyLambda`(index: Int, item: Any): Any {
    // Keys depend only on position, so two entries at index 3 in successive lists share the key
    // "myfuture-3".
    return "myfuture-${index}"
}
