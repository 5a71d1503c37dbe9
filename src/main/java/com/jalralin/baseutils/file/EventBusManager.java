/*
 * Keeps one EventBus per subscriber object in a list, so events can be sent to one subscriber or
 * to all of them. The instance is created lazily on first use. Registering the same object twice
 * adds nothing. deliverTo posts to the first bus holding the target, and post sends the event
 * through every bus in registration order.
 */
package com.jalralin.baseutils.file;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class EventBusManager {
    private static EventBusManager instance;

    private ArrayList<EventBus> subscribers;

    private EventBusManager() {
        subscribers = new ArrayList<>();
    }

    public static EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }


    /**
     * If any existing bus already has the object, the call returns; otherwise a fresh bus is
     * created just for it.
     */
    public void register(Object activity) {
        for (int i = 0; i < subscribers.size(); i++) {
            EventBus bus = subscribers.get(i);
            if (bus.isRegistered(activity)) {
                return;
            }
        }
        EventBus bus = new EventBus();
        bus.register(activity);
        subscribers.add(bus);
    }


    /**
     * Drops from the list every bus that reports the object, without calling unregister on those
     * buses.
     */
    public void unregister(Object activity) {
        Iterator<EventBus> it = subscribers.iterator();
        while (it.hasNext()) {
            EventBus listener = it.next();
            if (listener.isRegistered(activity)) {
                it.remove();
            }
        }
    }


    /**
     * If no bus holds the target, the event is silently dropped.
     */
    public void deliverTo(Object activity, Object event) {
        for (int i = 0; i < subscribers.size(); i++) {
            EventBus listener = subscribers.get(i);
            if (listener.isRegistered(activity)) {
                listener.post(event);
                return;
            }
        }
    }


    /**
     * Each object is registered on its own bus, so each registered subscriber receives the event
     * once.
     */
    public void post(Object event) {
        for (int i = 0; i < subscribers.size(); i++) {
            EventBus listener = subscribers.get(i);
            listener.post(event);
        }
    }
}
