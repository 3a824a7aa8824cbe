package com.belnelin.boomplay.tv.views.newmodel;

/**
 * Row type of the library header list (LibHeadAdapter). No field of it is read.
 */
public class LibHead {
}
