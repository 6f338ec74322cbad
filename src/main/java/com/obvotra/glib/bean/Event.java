/* EventBus payload carrying one value (the action). */
package com.obvotra.glib.bean;

public class Event<T> {
    private T action;

    public Event(T action) {
        this.action = action;
    }

    public T getAction() {
        return action;
    }
}
