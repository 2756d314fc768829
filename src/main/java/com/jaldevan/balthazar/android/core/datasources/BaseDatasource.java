package com.jaldevan.balthazar.android.core.datasources;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the bus datasources: registers subscribers on, and posts events to, the bus the
 * subclass gives.
 */
public abstract class BaseDatasource implements IBusDatasource {

    protected abstract EventBus getEventBus();

    @Override
    public void register(Object subscriber) {
        if (!getEventBus().isRegistered(subscriber)) {
            getEventBus().register(subscriber);
        }
    }

    @Override
    public void unregister(Object subscriber) {
        if (getEventBus().isRegistered(subscriber)) {
            getEventBus().unregister(subscriber);
        }
    }

    protected void postEvent(Object event) {
        getEventBus().post(event);
    }
}
