package com.jaldevan.balthazar.android.gradeSimulator;

public final class R {
    private R(){}
}
