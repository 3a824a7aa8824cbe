/*
 * Mutable box for one value of any type, null until set.
 */
package com.belnelin.boomplay.tv.views.cache;

public class ValueHolder<V> {
    private V value;

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
