package com.jaldevan.balthazar.android.referral;

public final class R {

    private R() {
    }
}
