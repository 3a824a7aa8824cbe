/*
 * Callback receiving an activity result's request code, result code and returned intent.
 */
package com.belnelin.boomplay.tv.views.newUI.base;

import android.content.Intent;

public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
