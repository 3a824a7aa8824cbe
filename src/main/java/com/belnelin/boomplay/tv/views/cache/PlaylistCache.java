/*
 * Persists one Playlist as JSON through FileStorage under the name "PlaylistCache". getPlaylist
 * reads and parses it on the calling thread, while savePlaylist serializes and writes it on an
 * RxJava io thread and returns at once, so a read right after a save may not see the new data yet.
 */
package com.belnelin.boomplay.tv.views.cache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.belnelin.boomplay.tv.views.media.Playlist;

public class PlaylistCache {

    public Playlist getPlaylist() {
        // Returns null when no stored JSON exists or when Gson cannot map it onto Playlist.
        JsonElement json = FileStorage.readJsonFile("PlaylistCache");
        if (json == null) return null;
        Gson gson = new Gson();
        Playlist playlist = null;
        try {
            playlist = gson.fromJson(json, Playlist.class);
        }catch (Exception ignored){}
        return playlist;
    }

    public void savePlaylist(final Playlist playlist) {
        if (playlist == null) return;
        // Fire-and-forget: errors reach the empty error consumer and are dropped.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Integer> emitter) {
                Gson gson = new Gson();
                String json = gson.toJson(playlist);
                FileStorage.writeInternalFile(json,"PlaylistCache");
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {

                    @Override
                    public void accept(Integer integer) {
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }
}
