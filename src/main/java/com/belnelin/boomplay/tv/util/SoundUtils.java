/*
 * Plays the system key-click sound for a view, honoring that view's own sound-effects setting.
 */
package com.belnelin.boomplay.tv.util;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

public class SoundUtils {

    public static void playClickSound(View view){
        // A view with sound effects turned off stays silent; the AudioManager is taken from the
        // view's own context.
        if(view.isSoundEffectsEnabled()){
            AudioManager audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
            //play the default key sound
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
