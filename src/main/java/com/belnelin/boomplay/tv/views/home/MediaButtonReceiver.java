/*
 * Turns media button broadcasts into commands on the shared MusicPlayer. onReceive passes each key
 * release to dispatchMediaKey. That method ignores keys while there is no player or the playlist
 * is empty, filters out a duplicate broadcast, and then maps the key to next, previous, play,
 * pause or stop. Headset hook presses go through handleHeadsetHook, which uses the static press
 * times and keyHandler to tell a single press from a double press.
 */
package com.belnelin.boomplay.tv.views.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;

/**
 * Used to control headset playback. Single press: pause/resume. Double press: next track
 */

public class MediaButtonReceiver extends BroadcastReceiver {

	/**
	 * These are static, so press timing survives between broadcasts and is shared with the static
	 * dispatch path. lastPressTime carries each press's time into the next call.
	 */
	private static long previousPressTime, pressTime, lastPressTime;
	private static long lastDispatchTime;
	private static long lastKeyCode;
	private static int lastEventFlags;
	/**
	 * A message with what 1 toggles play and pause; any other value skips to the next track. The
	 * player check is repeated because a message may run 500 ms after it was queued.
	 */
	private static Handler keyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MusicPlayer player = PlaybackManager.getInstance().getPlayer();
			if (player == null || player.getPlaylist() == null
					|| player.getPlaylist().isEmpty() ) {
				return;
			}
			if (msg.what == 1) {
				if (player.isPlaying()) {
					Log.e("PlayerService", "MediaButtonReceiver KEYCODE_HEADSETHOOK pause");
					player.pause();
				} else {
					Log.e("PlayerService", "MediaButtonReceiver KEYCODE_HEADSETHOOK play");
					player.play(false);
				}
			} else {
				Log.e("PlayerService", "MediaButtonReceiver KEYCODE_HEADSETHOOK next");
				player.next();
			}
		}
	};

	private static void handleHeadsetHook(int keycode, KeyEvent event) {
		previousPressTime = lastPressTime;
		pressTime = System.currentTimeMillis();
		lastPressTime = pressTime;

		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_CODE", keycode);
		msg.setData(bundle);

		// Double press: a gap above 0 and below 500 ms cancels the pending toggle and skips at
		// once. For example, presses at 1000 and 1300 give a gap of 300, so the toggle queued for
		// 1500 never runs.
		if ((pressTime - previousPressTime) < 500 && (pressTime - previousPressTime) > 0) {
			previousPressTime = 0;
			pressTime = 0;
			msg.what = 2;
			keyHandler.removeMessages(1);
			keyHandler.sendMessage(msg);
		} else {
			// A single press queues the toggle 500 ms later, leaving time for a second press to
			// cancel it. A press held 501 ms or longer queues nothing.
			if (event.getEventTime() - event.getDownTime() < 501) {
				msg.what = 1;
				keyHandler.sendMessageDelayed(msg, 500);
			}
		}
	}

	public static void dispatchMediaKey(int keycode, KeyEvent event, int eventflags) {
		MusicPlayer player = PlaybackManager.getInstance().getPlayer();
		if (player == null || player.getPlaylist() == null
				|| player.getPlaylist().isEmpty() ) {
			return;
		}
		// -- begin duplicate event filter
		long thistime = System.currentTimeMillis();
		// A call is dropped only when it has the same key code as the last accepted one, comes
		// within 2000 ms of it, and carries different flags. onReceive always passes 0, so
		// repeated presses arriving through it are never dropped here.
		if (eventflags != MediaButtonReceiver.lastEventFlags
				&& thistime - MediaButtonReceiver.lastDispatchTime < 2000L
				&& keycode == MediaButtonReceiver.lastKeyCode) {
			// Single event may arrive in two broadcasts.
			// Filter away the second one.
			return;
		}
		MediaButtonReceiver.lastEventFlags = eventflags;
		MediaButtonReceiver.lastDispatchTime = thistime;
		MediaButtonReceiver.lastKeyCode = keycode;
		// -- end duplicate event filter

		if (KeyEvent.KEYCODE_MEDIA_NEXT == keycode) {
			player.next();
		} else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keycode) {
			player.previous();
		} else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keycode) {
			// 播放和暂停切换
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.play(false);
			}
		} else if (KeyEvent.KEYCODE_MEDIA_PLAY == keycode) {
			if (!player.isPlaying()) {
				player.play(false);
			}
		} else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keycode) {
			if (player.isPlaying()) {
				player.pause();
			}
		} else if (KeyEvent.KEYCODE_MEDIA_STOP == keycode) {
			if (player.isPlaying()) {
				player.stop();
			}
		} else if (KeyEvent.KEYCODE_HEADSETHOOK == keycode) {
			handleHeadsetHook(keycode, event);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

		// Only key releases of media buttons are handled
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction) || event.getAction() != KeyEvent.ACTION_UP) {
			return;
		}
		Log.e("PlayerService", "MediaButtonReceiver keycode=" + event.getAction());
		int keycode = event.getKeyCode();

		dispatchMediaKey(keycode, event, 0);

		// Aborting an ordered broadcast keeps lower-priority receivers from acting on the same
		// key.
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}
}
