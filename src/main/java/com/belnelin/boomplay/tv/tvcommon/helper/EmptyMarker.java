/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.belnelin.boomplay.tv.tvcommon.helper;

public class EmptyMarker {
}
