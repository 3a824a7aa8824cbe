package com.belnelin.boomplay.tv.views.util;

import com.belnelin.boomplay.tv.util.AppContextManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Downloads for subscribers are stored as ".bp" files: the media bytes followed by one footer
 * flag byte ('0' = needs a subscription). Other files have no footer.
 */
public class FileEncryptor {

    public static boolean isSupportedFile(File file) {
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }

    /** The footer flag of a ".bp" file, or null for a file without a footer. */
    public static Byte readFooterFlag(File file) {
        if (file == null || !file.getName().endsWith(".bp") || !isSupportedFile(file)) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(raf.length() - 1);
            return raf.readByte();
        } catch (IOException e) {
            return null;
        }
    }

    /** A descriptor on the file, or null when it cannot be opened (the caller then plays by path). */
    public static FileDescriptor openFileDescriptor(File file) {
        try {
            // The stream stays open for as long as the player reads the descriptor.
            return new FileInputStream(file).getFD();
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the media bytes without the footer to a cache file and returns its path, or null. */
    public static String encryptToCacheFile(File file) {
        File out = new File(AppContextManager.getInstance().getContext().getCacheDir(), "play_" + file.getName() + ".media");
        long length = file.length() - 1;
        if (out.exists() && out.length() == length) {
            return out.getPath();
        }
        try (InputStream in = new FileInputStream(file); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[64 * 1024];
            long left = length;
            int n;
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                os.write(buf, 0, n);
                left -= n;
            }
            return out.getPath();
        } catch (IOException e) {
            out.delete();
            return null;
        }
    }
}
