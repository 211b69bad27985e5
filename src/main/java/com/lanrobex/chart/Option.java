package com.lanrobex.chart;

/** A settable value with a default that get returns while the value is null. */
public class Option<T> {

    private T value;
    private final T fallback;

    protected Option(T value, T fallback) {
        this.value = value;
        this.fallback = fallback;
    }

    public static <T> Option<T> of(T value, T fallback) {
        return new Option<T>(value, fallback);
    }

    public T get() {
        return value != null ? value : fallback;
    }

    public void set(T value) {
        this.value = value;
    }
}
