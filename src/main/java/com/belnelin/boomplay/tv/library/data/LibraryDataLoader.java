/*
 * Builds the merged music and video lists for the library screens and badges every item with an
 * icon. For a logged-in session, the entries from LocalMediaManager (or the list the caller passes
 * in) come first, followed by whatever MediaScanner finds. Each item then goes through
 * applyMusicIcons or applyVideoIcons, which change the items in place and return the same list.
 * getMusicFiles and getMusicFilesByArtist do this at once on the calling thread. The two
 * Observable factories do the same merge only when subscribed, emit one list and complete, so the
 * subscriber's scheduler decides which thread does the scan.
 */
package com.belnelin.boomplay.tv.library.data;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.receiver.MediaScanner;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LibraryDataLoader {

    /**
     * filterMode is only used for the logged-in query via getMusicListByKey, and scanned files are
     * always appended. With no session, the result is just the scanned files. The two sources are
     * concatenated with no de-duplication.
     */
    public static List<MusicFile> getMusicFiles(String filterMode) {
        List<MusicFile> mediaList = new ArrayList<>();

        if (UserSession.getInstance().isLoggedIn()) {
            List<MusicFile> list = applyMusicIcons(LocalMediaManager.getInstance().getMusicListByKey(filterMode));
            mediaList.addAll(list);
        }

        List<MusicFile> files = MediaScanner.getMusicFiles();
        mediaList.addAll(applyMusicIcons(files));

        return mediaList;
    }

    /**
     * Works the same way as getMusicFiles, except that the logged-in part comes from
     * getMusicListByArtist with filterMode.
     */
    public static List<MusicFile> getMusicFilesByArtist(String filterMode) {
        List<MusicFile> mediaList = new ArrayList<>();

        if (UserSession.getInstance().isLoggedIn()) {
            List<MusicFile> list = applyMusicIcons(LocalMediaManager.getInstance().getMusicListByArtist(filterMode));
            mediaList.addAll(list);
        }

        List<MusicFile> files = MediaScanner.getMusicFiles();
        mediaList.addAll(applyMusicIcons(files));


        return mediaList;
    }

    /**
     * fileList is only used when logged in, and the scan runs again on every subscription. The
     * MusicFile lists can go into the List<Music> because addAll accepts any subtype of Music.
     */
    public static Observable loadMusicObservable(List<MusicFile> fileList) {
        return Observable.create(new ObservableOnSubscribe<List<Music>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Music>> emitter) throws Exception {
                List<Music> musicList = new ArrayList<>();

                if (UserSession.getInstance().isLoggedIn()) {
                    List<MusicFile> list = applyMusicIcons(fileList);
                    musicList.addAll(list);
                }

                List<MusicFile> songs = MediaScanner.getMusicFiles();
                musicList.addAll(applyMusicIcons(songs));

                emitter.onNext(musicList);
                emitter.onComplete();
            }
        });
    }

    /**
     * Emits exactly one list, fileList (when logged in) and the scanned videos with icons
     * applied, then completes.
     */
    public static Observable loadVideoObservable(List<VideoFile> fileList) {
        return Observable.create(new ObservableOnSubscribe<List<VideoFile>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VideoFile>> emitter) throws Exception {
                List<VideoFile> videoList = new ArrayList<>();

                // fileList is included only when logged in, ahead of the scanned videos.
                if (UserSession.getInstance().isLoggedIn()) {
                    videoList.addAll(applyVideoIcons(fileList));
                }

                // The video scan runs on whatever thread the subscription was placed on, so
                // callers move it off the main thread with subscribeOn.
                List<VideoFile> videos = MediaScanner.getVideoFiles();
                videoList.addAll(applyVideoIcons(videos));
                emitter.onNext(videoList);
                emitter.onComplete();
            }
        });
    }

    // Sets each item's badge icon from the media type resolved for its ID.
    private static List<MusicFile> applyMusicIcons(List<MusicFile> musicList) {
        for (Music music : musicList) {
            int type = MusicTypeResolver.getMusicType(music.getMusicID());
            // The icon is reset to 0 first, so an item whose type matches no branch ends up with
            // no icon. This also clears any icon it kept from an earlier pass.
            music.setItemImageSource(0);

            // Only type 4 also sets a background, a white colour resource. The other branches
            // leave the background as it was.
            if (type == 4) {
                music.setItemBackSource(R.color.color_ffffff);
                music.setItemImageSource(R.drawable.tv_past_offline_save_icon);

            } else if (type == 3) {
                music.setItemImageSource(R.drawable.tv_offline_save_icon);

            } else if (type == 5) {
                music.setItemImageSource(R.drawable.tv_purchase_icon);

            } else if (type == 2) {
                music.setItemImageSource(R.drawable.tv_local_icon);

            }
        }

        return musicList;
    }

    /**
     * Mirrors applyMusicIcons for videos and looks up the type with the video ID through the same
     * resolver.
     */
    private static List<VideoFile> applyVideoIcons(List<VideoFile> videoList) {
        for (Iterator<VideoFile> it = videoList.iterator(); it.hasNext(); ) {
            VideoFile video = it.next();
            int type = MusicTypeResolver.getMusicType(video.getVideoID());
            video.setItemImageSource(0);

            if (type == 4) {
                video.setItemBackSource(R.color.color_ffffff);
                video.setItemImageSource(R.drawable.tv_past_offline_save_icon);

            } else if (type == 3) {
                video.setItemImageSource(R.drawable.tv_offline_save_icon);

            } else if (type == 5) {
                video.setItemImageSource(R.drawable.tv_purchase_icon);

            } else if (type == 2) {
                video.setItemImageSource(R.drawable.tv_local_icon);

            }
        }

        return videoList;
    }
}
