package com.jaldevan.balthazar.android.parcoursup;

public final class R {

    private R() {
    }
}
