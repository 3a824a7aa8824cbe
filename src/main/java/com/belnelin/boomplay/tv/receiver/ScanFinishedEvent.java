/*
 * Event posted on the default EventBus when a scan ends; the constructor stores nothing.
 */
package com.belnelin.boomplay.tv.receiver;

public class ScanFinishedEvent {

    public ScanFinishedEvent(boolean finished){

    }
}
