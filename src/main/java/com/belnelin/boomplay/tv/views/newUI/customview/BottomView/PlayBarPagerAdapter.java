/*
 * Supplies the play bar pager with one page per track, arranged as a loop: the last track is
 * copied in front and the first track after, so n tracks give n + 2 pages. Pages removed in
 * destroyItem go into a queue, and instantiateItem reuses them before inflating new ones. Each
 * page shows the track's name, artist and cover. A tap on a page opens the full player screen
 * unless the pager reports a drag longer than 20 pixels.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BottomView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.widget.CircleImageView;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.play.MusicPlayerCoverActivity;
import com.belnelin.boomplay.tv.util.AppContextManager;
import com.belnelin.boomplay.tv.views.util.ImageLoadListener;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class PlayBarPagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Holds n + 2 for n tracks, or 1 for an empty list so that a placeholder page appears.
     */
    private int count = 0;
    private final List<MusicFile> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Queue<View> recycledViews;
    private Context context;
    private BottomPlayBarViewPager viewPager;


    public void setViewPager(BottomPlayBarViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public PlayBarPagerAdapter(Context context, List<MusicFile> musicList, boolean fresh) {
        inflater = LayoutInflater.from(context);
        recycledViews = new ArrayDeque<>(10);
        this.context = context;
        // With no tracks the count is 1 while items stays empty, so bindItem finds no entry for
        // page 0 and shows the unknown placeholder.
        if (musicList == null || musicList.size() == 0) {
            count = 1;
            return;
        }
        items.addAll(musicList);

        MusicFile lastMusic = musicList.get(musicList.size() - 1);
        MusicFile firstMusic = musicList.get(0);

        //在前面插入最后的那首歌,因为这里是要实现轮播效果
        items.add(0, lastMusic);

        //在后面插入第一首歌
        items.add(firstMusic);


        // Example: tracks A, B, C become C, A, B, C, A, so the count is 5.
        count = items.size();

    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so
     * changed items are bound again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views queued by destroyItem are reused here and rebound to the new position before they
        // are added.
        View v = recycledViews.poll();
        if (v == null) {
            v = inflater.inflate(R.layout.layout_music, container, false);
        }
        bindItem(v, position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View v = (View) object;
            container.removeView(v);
            recycledViews.add(v);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    private void bindItem(View v, int position) {
        MusicFile musicFile = null;
        // A position past the end of items gives null, which shows the unknown placeholder.
        if (items.size() > position) {
            musicFile = items.get(position);
        }

        if (musicFile == null) {
            bindView(null, v);
            return;
        }


        // A local copy with the same music ID, when LocalMediaManager has one, is shown instead of
        // the list's entry.
        MusicFile music = LocalMediaManager.getInstance().getMusicFile(musicFile.getMusicID());
        if (music != null) {
            bindView(music, v);
        } else {
            bindView(musicFile, v);
        }
    }

    /**
     * Needs a non-empty list, since get(size - 1) on an empty one throws. The wrap copies already
     * held are dropped, the new tracks are added, and the whole list is wrapped again.
     */
    public void appendItems(List<MusicFile> items) {
        // The first and last entries are the wrap copies added earlier, so they are removed before
        // the new tracks are added.
        if (this.items.size() > 0) {
            this.items.remove(this.items.size() - 1);
            this.items.remove(0);
        }
        this.items.addAll(items);
        MusicFile lastMusic = this.items.get(this.items.size() - 1);
        MusicFile firstMusic = this.items.get(0);
        //在前面插入最后的那首歌,因为这里是要实现轮播效果
        this.items.add(0, lastMusic);

        //在后面插入第一首歌
        this.items.add(firstMusic);

        // Example: items C, A, B, C, A with D appended become D, A, B, C, D, A, so the count is 6.
        count = this.items.size();
        notifyDataSetChanged();
    }

    public void bindView(MusicFile musicFile, View v) {
        CircleImageView headIcon = v.findViewById(R.id.singer_headicon);
        TextView songText = v.findViewById(R.id.music_name);
        TextView artistText = v.findViewById(R.id.singer);
        v.setOnClickListener(this);
        // A null track resets the texts, the icon and the tag, so a reused view shows none of its
        // previous track.
        if (musicFile == null) {
            songText.setText(R.string.unknown);
            artistText.setText(R.string.unknown);
            headIcon.setTag(R.id.singer_headicon, null);
            headIcon.setImageResource(R.drawable.bottom_icon);
            return;
        }
        String name = musicFile.getName();
        if (TextUtils.isEmpty(name)) {
            name = context.getString(R.string.unknown);
        }
        if (songText == null) return;

        songText.setText(name);
        // The artist object's name wins over the plain artist string. An empty name shows
        // unknown.
        if (musicFile.getBeArtist() != null) {
            if (!TextUtils.isEmpty(musicFile.getBeArtist().getName())) {
                artistText.setText(musicFile.getBeArtist().getName());
            } else {
                artistText.setText(R.string.unknown);
            }
        } else {
            if (!TextUtils.isEmpty(musicFile.getArtist())) {
                artistText.setText(musicFile.getArtist());
            } else {
                artistText.setText(R.string.unknown);
            }
        }
        // Tags the icon with its track so a cover that loads after the view was rebound to another
        // track is ignored.
        headIcon.setTag(R.id.singer_headicon, musicFile);
        MusicImageLoader.loadMusicCoverWithCallback(context, null, musicFile, R.drawable.bottom_icon, new ImageLoadListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (headIcon.getTag(R.id.singer_headicon) != musicFile) return;
                Glide.with(AppContextManager.getInstance().getContext()).load(R.drawable.bottom_icon).centerCrop().into(headIcon);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (headIcon.getTag(R.id.singer_headicon) != musicFile) return;
                headIcon.setImageBitmap(loadedImage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        // The toast shows only when a playlist exists but is empty. With no playlist at all, the
        // tap goes on.
        if (playlist != null && playlist.getMusicList().size() == 0) {
            CommonDialogs.showToast(context, context.getString(R.string.choose_play));
            return;
        }
        // getMoveDis also zeroes the stored positions, so the next tap starts from zero.
        if (viewPager.getMoveDis() > 20) {// a longer drag is a swipe, not a tap
            return;
        }

        context.startActivity(new Intent(context, MusicPlayerCoverActivity.class));

    }
}
