/*
 * Tracks a remaining time in milliseconds, saved under a per-key preference as
 * "savedAtMillis_remaining" so it can be restored minus the time passed since saving. Setting a
 * positive time starts a background thread that every ten seconds deducts the measured elapsed
 * time; reaching zero or less clamps it to 0 and stops counting. updateFromJson replaces the time
 * with the sum of a JSON list, and each change is saved.
 */
package com.belnelin.boomplay.tv.views.custom;

import android.text.TextUtils;

import com.belnelin.boomplay.tv.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemainTimeManager {
    private long remainTime;
    private boolean stopped;
    private CountdownThread countdownThread;
    private JSONObject remainTimesJson;
    private final String userKey;

    public RemainTimeManager(String key) {
        userKey = key;
        String userSubRecord = PreferenceUtils.getUserSubRecord(userKey);
        if (userSubRecord != null && !TextUtils.isEmpty(userSubRecord)) {
            // Example: record "1000_60000" read at clock 31000 restores 60000 - 30000 = 30000 ms;
            // a clock not later than the saved time leaves remainTime at 0.
            long recordTime = Long.valueOf(userSubRecord.split("_")[0]);
            long record = Long.valueOf(userSubRecord.split("_")[1]);
            long currentTimeMillis = System.currentTimeMillis();
            long onisRecord = currentTimeMillis - recordTime;
            if (onisRecord > 0) {
                setRemainTime(record - (currentTimeMillis - recordTime));
            }
        }
    }

    private void saveRecord() {
        String record = System.currentTimeMillis() + "_" + remainTime;
        PreferenceUtils.putString("USER_SUB_RECORD_" + userKey, record);
    }

    public synchronized void pause() {
        stopped = true;
        saveRecord();
    }

    class CountdownThread extends Thread {
        @Override
        public void run() {
            while (!stopped) {
                long base = System.currentTimeMillis();
                try {
                    // Elapsed time is measured rather than assumed, so an interrupted or late
                    // sleep still deducts the real time passed.
                    sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    long cost = System.currentTimeMillis() - base;
                    long time = remainTime - cost;
                    setRemainTime(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public JSONObject getRemainTimesJson() {
        return remainTimesJson;
    }

    public String getUserKey() {
        return userKey;
    }

    /**
     * 会员是否有剩余时间.
     */
    public boolean hasRemainTime() {
        return remainTime > 0;
    }

    public synchronized void setRemainTime(long remainTime1) {
        remainTime = remainTime1;
        // Non-positive input clamps to 0, halts the loop and drops the thread reference so a later
        // positive value starts a new thread.
        if (remainTime1 <= 0) {
            // 没有剩余时间
            stopped = true;
            countdownThread = null;
            remainTime = 0;
            saveRecord();
            return;
        }
        stopped = false;
        if (countdownThread == null) {
            countdownThread = new CountdownThread();
            countdownThread.start();
        }
        saveRecord();
    }

    public void updateFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            remainTimesJson = jsonObject;
            if (jsonObject.length() == 0) {
                //没有剩余时间
                setRemainTime(0);
                return;
            }
            try {
                JSONArray timeTokens = jsonObject.getJSONArray("remainTimes");
                long newRemainTime = 0;
                for (int i = 0; i < timeTokens.length(); i++) {
                    // Example: remainTimes [30000, 15000] gives 45000; a missing key or bad entry
                    // throws and leaves the time unchanged, though the JSON is already stored.
                    newRemainTime += timeTokens.getLong(i);
                }
                setRemainTime(newRemainTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
