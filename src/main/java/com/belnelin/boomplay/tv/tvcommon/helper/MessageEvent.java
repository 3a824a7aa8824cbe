/*
 * Carries one string through EventBus that cannot change after construction; receivers compare it
 * to decide whether to react.
 */
package com.belnelin.boomplay.tv.tvcommon.helper;

public class MessageEvent {
    private String value;

    public MessageEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
