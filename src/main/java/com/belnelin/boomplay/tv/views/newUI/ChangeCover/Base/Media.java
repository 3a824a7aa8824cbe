/*
 * Describes one media file by path, with its size, modification time and a MIME type guessed from
 * the file name's extension, and can be sent through a Parcel. The path-based constructors fill
 * only the fields they are given, leaving lastModified at -1 and length at 0. The File constructor
 * reads both from disk.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base;

import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public class Media implements Parcelable {
    String path;
    private long length;
    private boolean flagged;
    private long lastModified = -1;
    private String mimeType;
    public Media() {
    }

    /**
     * Detects (but does not open) the mime type of this media object. The mime type will be stored in
     * the mimeType field.
     */
    private void detectMimeType() {
        // With no dot, lastIndexOf returns -1, so the whole path becomes the extension. "/a/b.JPG"
        // gives "jpg", which is lower-cased before the lookup.
        String extension = path.substring(path.lastIndexOf('.') + 1);
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            // Falls back to a fixed string, so isGif and isVideo never see null after a path-based
            // constructor.
            mimeType = "unknown";
        }
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }
    public long getLength() {
        return length;
    }

    /**
     * Reads only the thumbnail stored in the file's EXIF data; returns null if the file can't be
     * read or has none.
     */
    public byte[] getThumbnail() {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(getPath());
        } catch (IOException e) {
            return null;
        }

        if (exif != null) {
            byte[] imageData = exif.getThumbnail();
            if (imageData != null) {
                return imageData;
            }
        }

        return null;
    }
    public boolean isGif() {
        return getMimeType().endsWith("gif");
    }

    public boolean isVideo() {
        return getMimeType() != null && getMimeType().startsWith("video");
    }

    /** The file's Uri; null for an empty Media. */
    public Uri getUri() {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor below, which reads path, lastModified,
     * mimeType, length and flagged in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeLong(this.lastModified);
        dest.writeString(this.mimeType);
        dest.writeLong(this.length);
        dest.writeByte(this.flagged ? (byte) 1 : (byte) 0);
    }

    public Media(String path, long lastModified) {
        this.path=path;
        this.lastModified=lastModified;
        detectMimeType();
    }
    public Media(File file) {
        this.path = file.getAbsolutePath();
        this.lastModified = file.lastModified();
        this.length=file.length();
        detectMimeType();
    }
    public Media(String path) {
        this.path = path;
        detectMimeType();
    }
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    /**
     * Takes the mime type from the parcel instead of detecting it again.
     */
    protected Media(Parcel in) {
        this.path = in.readString();
        this.lastModified = in.readLong();
        this.mimeType = in.readString();
        this.length = in.readLong();
        this.flagged = in.readByte() != 0;
    }

}
