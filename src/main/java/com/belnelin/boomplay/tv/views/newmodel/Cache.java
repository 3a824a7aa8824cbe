package com.belnelin.boomplay.tv.views.newmodel;

/**
 * One cached value as written to and read from the JSON cache files.
 */
public class Cache<T> {
    private T data;

    public Cache(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
