// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox;

/** Provides an object on demand (the seed database stream of {@link BoxStoreBuilder#initialDbFile}). */
public interface Factory<T> {
    T provide() throws Exception;
}
