/*
 * Mutable holder for one boolean flag, which starts false until set.
 */
package com.belnelin.boomplay.tv.views.holders;

public class ToggleState {
    public boolean enabled;
}
