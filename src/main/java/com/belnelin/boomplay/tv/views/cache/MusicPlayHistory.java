/*
 * Keeps recently played MusicFile items, newest first, in the private file "PlayHistory". The
 * constructor loads the list. addMusic and removeMusicsFromHistory each edit it on an IO thread
 * and then rewrite the whole file through saveHistory. copyHistory returns a snapshot under the
 * instance lock, which the background edits also hold.
 */
package com.belnelin.boomplay.tv.views.cache;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class MusicPlayHistory {
     /**
      * Live list, replaced by an edited copy on each add.
      */
     private LinkedList<MusicFile> history;

    public MusicPlayHistory() {
        try {
            JsonArray array = (JsonArray) FileStorage.readJsonFile("PlayHistory");
            if (array != null) {
                Gson gson = new Gson();
                history = gson.fromJson(array, new TypeToken<LinkedList<MusicFile>>() {
                }.getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing or unparsable file, or content that is not a JSON array (the cast fails),
        // leaves an empty list.
        if (history == null) {
            history = new LinkedList<>();
        }
    }

    /**
     * Trimming to 100 comes before the insert, so a full list plus a new ID holds 101 items until
     * the next add.
     */
    private void moveMusicToFront(final MusicFile music, final LinkedList<MusicFile> history) {
        //限制播放历史的数量
        while (history.size() > 100) {
            history.removeLast();
        }

        for (int i = 0; i < history.size(); i++) {
            // Matching is by music ID, so replaying a track moves it instead of duplicating it.
            // Only the first match is removed.
            if (history.get(i).getMusicID().equals(music.getMusicID())) {
                history.remove(i);
                break;
            }
        }

        history.addFirst(music);
        // The edited copy becomes the live list; addMusic calls this while holding the instance
        // lock.
        this.history = history;
        saveHistory(history);
    }

    /**
     * Synchronized so a removal cannot interleave with the copy-and-swap in addMusic.
     */
    private synchronized void removeMatchingMusics(List<Music> musics, LinkedList<MusicFile> history) {
        Map<String, Music> entriesById = new HashMap<>();

        // Maps each music ID to its entry, then removes the entry for every requested ID that is
        // present. Example: history [x, y, z] and musics [y, w] leave [x, z], which is then saved.
        for (Music music : this.history) {
            entriesById.put(music.getMusicID(), music);
        }

        for (Music music : musics) {
            if (entriesById.containsKey(music.getMusicID())) {
                this.history.remove(entriesById.get(music.getMusicID()));
            }
        }

        saveHistory(this.history);
    }

    private void saveHistory(LinkedList<MusicFile> history) {
        if (history != null) {
            Gson gson = new Gson();
            String json = gson.toJson(history, new TypeToken<LinkedList<MusicFile>>() {
            }.getType());
            FileStorage.writeInternalFile(json, "PlayHistory");
        }
    }

    public void addMusic(final MusicFile music) {
        if (music == null) {
            return;
        }
        // The async edit works on a fresh copy taken under the lock so it does not iterate the
        // live list.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                synchronized (MusicPlayHistory.this) {
                    moveMusicToFront(music, copyHistory());
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    public synchronized LinkedList<MusicFile> copyHistory() {
        return new LinkedList<>(history);
    }


    public void removeMusicsFromHistory(final List<Music> musics) {
        if (musics == null || musics.size() == 0) {
            return;
        }
        final LinkedList<MusicFile> copy = copyHistory();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                removeMatchingMusics(musics, copy);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
