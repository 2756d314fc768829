package com.jaldevan.balthazar.android.core.services;

/**
 * Receives content of type T once it has been retrieved.
 */
public interface ContentCallback<T> {
  void onContentRetrieved(T article);
}
