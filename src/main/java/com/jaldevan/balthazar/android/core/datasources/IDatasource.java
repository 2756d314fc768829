package com.jaldevan.balthazar.android.core.datasources;

/**
 * Common type of the older (v5) datasources.
 */
public interface IDatasource {
}
