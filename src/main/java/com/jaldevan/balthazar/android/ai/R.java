package com.jaldevan.balthazar.android.ai;

public final class R {

    private R() {
    }
}
