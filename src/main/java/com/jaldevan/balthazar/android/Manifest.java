/*
 * Holds two custom permission names as string constants inside a nested permission class.
 */
package com.jaldevan.balthazar.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jaldevan.jaldevan.permission.C2D_MESSAGE";
        public static final String INTERNAL_BROADCAST = "com.jaldevan.jaldevan.batch.permission.INTERNAL_BROADCAST";
    }
}
