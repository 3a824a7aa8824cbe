/*
 * Decides which file names count as selectable media by matching the lowercased name against a set
 * of extensions chosen at construction. A numeric mode picks images, gifs, videos, or images with
 * gifs. Any other value takes all three groups, and one constructor can leave videos out of that
 * case. The set is filled once, then only read by accept, which a directory listing calls for each
 * entry.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public class MediaFileFilter implements FilenameFilter {

	/**
	 * Filled by a constructor and only read afterwards; an extension that appears twice is stored
	 * once, and accept walks the set in no fixed order.
	 */
	private HashSet<String> extensions = new HashSet<>();
	private static String[] imageExtensions = { "jpg", "png", "jpe", "jpeg", "bmp", "webp" };
	private static String[] videoExtensions = { "mp4", "mkv", "webm", "avi" };
	private static String[] gifExtensions = { "gif" };

	/**
	 * Any mode outside 1 to 4, such as 0 or -1, falls into the default branch and gets every
	 * group.
	 */
	private MediaFileFilter(int includeExtension) {
		switch (includeExtension) {
			case 1: // photos only
				extensions.addAll(Arrays.asList(imageExtensions));
				break;
			case 2: // gifs only
				extensions.addAll(Arrays.asList(gifExtensions));
				break;
			case 3: // videos only
				extensions.addAll(Arrays.asList(videoExtensions));
				break;
			case 4: // photos and gifs
				extensions.addAll(Arrays.asList(imageExtensions));
				extensions.addAll(Arrays.asList(gifExtensions));
				break;
			default:
				extensions.addAll(Arrays.asList(imageExtensions));
				extensions.addAll(Arrays.asList(videoExtensions));
				extensions.addAll(Arrays.asList(gifExtensions));
				break;
		}
	}

	@Override
	public boolean accept(File dir, String name) {
		for (String extension : extensions) {
			// Only the suffix is tested and dir is ignored: "Clip.MP4" lowercases to "clip.mp4",
			// which ends with "mp4" and is accepted.
			if (name.toLowerCase().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	MediaFileFilter(int includeExtension, boolean includeVideos) {
		switch (includeExtension) {
			case 1: // photos only
				extensions.addAll(Arrays.asList(imageExtensions));
				break;
			case 2: // gifs only
				extensions.addAll(Arrays.asList(gifExtensions));
				break;
			case 3: // videos only
				extensions.addAll(Arrays.asList(videoExtensions));
				break;
			case 4: // photos and gifs
				extensions.addAll(Arrays.asList(imageExtensions));
				extensions.addAll(Arrays.asList(gifExtensions));
				break;
			// Matches the private constructor except that, in the default case, videos join the
			// set only when includeVideos is true.
			default:
				extensions.addAll(Arrays.asList(imageExtensions));
				if (includeVideos) {
					extensions.addAll(Arrays.asList(videoExtensions));
				}
				extensions.addAll(Arrays.asList(gifExtensions));
				break;
		}
	}

	// true: all media, false: photos and gifs
	MediaFileFilter(boolean includeVideos) {
		// Delegates to the one-argument constructor: 0 lands in its default branch, and 4 selects
		// the images-and-gifs case.
		this(includeVideos ? 0 : 4);
	}
}
