package com.jaldevan.balthazar.android.business;

public final class R {
    private R() {
    }
}
