package com.jaldevan.balthazar.android.friends;

public final class R {
    private R() {
    }
}
