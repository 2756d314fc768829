package com.jaldevan.balthazar.android.common;

public final class R {

    private R (){}
}
