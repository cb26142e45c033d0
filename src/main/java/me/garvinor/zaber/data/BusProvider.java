/*
 * Holds one Otto Bus for the whole process, created when the class loads and returned to every
 * caller.
 */
package me.garvinor.zaber.data;

import com.squareup.otto.Bus;

/**
 * The one event bus of the process. Events are posted and delivered on the main thread.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
