/*
 * Replaces every single quote in a string with a fixed marker; a null value throws.
 */
package com.belnelin.boomplay.tv.views.newUI.grid;

public class QuoteEscaper {

    static public String escape(String value) {
        return value.replace("'", "{*~^]");
    }
}
