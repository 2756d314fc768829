package com.jaldevan.balthazar.android.core.datasources;

/**
 * A datasource that answers through an EventBus: its subscribers register to receive its events.
 */
public interface IBusDatasource extends IDatasource {

    void register(Object subscriber);

    void unregister(Object subscriber);
}
