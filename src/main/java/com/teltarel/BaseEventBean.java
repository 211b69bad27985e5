package com.teltarel;

/**
 * EventBus payload: code tells the subscribers what happened, data carries what goes with it.
 */
public class BaseEventBean<T> {
    public int code;
    public T data;

    public BaseEventBean(int code) {
        this.code = code;
    }

    public BaseEventBean(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
