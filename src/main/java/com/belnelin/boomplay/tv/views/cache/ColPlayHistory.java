/*
 * Keeps a recently played list of Col entries in the app's private file "PlayHistoryCol", with a
 * history-type placeholder held at index 0. The constructor loads the JSON and inserts that
 * placeholder when it is missing. addCol then works on a copy on an IO thread: it moves the entry
 * to just behind the placeholder, rewrites the file, and swaps the copy in as the live list.
 * copyHistory and that background swap share the instance lock, so a reader gets either the old
 * list or the new one.
 */
package com.belnelin.boomplay.tv.views.cache;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Ower;

import java.util.LinkedList;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ColPlayHistory {
    /**
     * addCol replaces this list as a whole instead of editing it in place, so a copy handed out
     * earlier never changes under its holder.
     */
    private LinkedList<Col> history;

    public ColPlayHistory() {
        try {
            JsonArray array = (JsonArray) FileStorage.readJsonFile("PlayHistoryCol");
            if (array != null) {
                Gson gson = new Gson();
                history = gson.fromJson(array, new TypeToken<LinkedList<Col>>() {
                }.getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (history == null) {
            history = new LinkedList<>();
        }

        // A missing, empty or unreadable file ends here as an empty list, which then gets the
        // placeholder. moveToFront relies on index 0 being that placeholder.
        if (history.size() == 0 || history.get(0).getColType() != Col.COL_TYPE_HISTORY) {
            Col placeholder = new Col();
            placeholder.setColType(Col.COL_TYPE_HISTORY);
            placeholder.setColID("0");
            placeholder.setOwner(new Ower());
            history.addFirst(placeholder);
        }
    }

    /**
     * Trims to 50 before the move, so adding a new ID yields at most 51 items, placeholder
     * included. Any entry with the same colID is removed first, so each ID appears once.
     */
    private void moveToFront(final Col col, final LinkedList<Col> history) {
        //限制播放历史的数量
        while (history.size() > 50) {
            history.removeLast();
        }

        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).getColID().equals(col.getColID())) {
                history.remove(i);
                break;
            }
        }
        // Takes the placeholder off, puts col first, then puts the placeholder back. The final
        // order is [placeholder, col, older entries...].
        Col placeholder = history.remove(0);
        history.addFirst(col);
        history.addFirst(placeholder);
        saveHistory(history);
    }

    private void saveHistory(LinkedList<Col> history) {
        if (history != null) {
            Gson gson = new Gson();
            String json = gson.toJson(history, new TypeToken<LinkedList<Col>>() {
            }.getType());
            FileStorage.writeInternalFile(json, "PlayHistoryCol");
        }
    }

    public void addCol(final Col col) {
        // Placeholder-type cols are refused so a second placeholder can never enter the list.
        if (col == null || col.getColType() == Col.COL_TYPE_HISTORY) {
            return;
        }
        final LinkedList<Col> copy = copyHistory();
        if (copy.size() == 0) return;
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                synchronized (ColPlayHistory.this) {
                    final LinkedList<Col> latest = copyHistory();
                    moveToFront(col, latest);
                    history = latest;
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public synchronized LinkedList<Col> copyHistory() {
        return new LinkedList<>(history);
    }

}
