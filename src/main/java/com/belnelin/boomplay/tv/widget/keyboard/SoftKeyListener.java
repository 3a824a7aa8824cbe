package com.belnelin.boomplay.tv.widget.keyboard;

/** What the on-screen keyboard reports: back while it has focus, the delete key of a hardware keyboard, and a pressed key. */
public interface SoftKeyListener {

    void onCancel(SoftKey key);

    void onBackspace(SoftKey key);

    void onKeyPressed(SoftKey key);
}
