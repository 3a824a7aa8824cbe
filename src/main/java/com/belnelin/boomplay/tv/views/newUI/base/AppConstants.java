/*
 * Holds a shared default page size of 23, in a static field that can be changed.
 */
package com.belnelin.boomplay.tv.views.newUI.base;

public class AppConstants {
    public static int DEFAULT_PAGE_SIZE = 23;

}
