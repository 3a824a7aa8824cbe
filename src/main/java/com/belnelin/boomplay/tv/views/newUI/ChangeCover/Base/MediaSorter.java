/*
 * Builds comparators over Media that order by last-modified time, path or length. The direction is
 * fixed by the flag given to the constructor. Each call returns a new comparator that reads that
 * flag on every comparison.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base;

import java.util.Comparator;

class MediaSorter {

	private boolean ascending;

	MediaSorter(boolean ascending) {
		this.ascending = ascending;
	}

	Comparator<Media> dateComparator() {
		return new Comparator<Media>() {
			@Override
			public int compare(Media i1, Media i2) {
				// Descending order swaps the operands rather than negating the result, so equal
				// timestamps still compare as 0.
				return ascending ? Long.valueOf(i1.getLastModified()).compareTo(Long.valueOf(i2.getLastModified()))
						: Long.valueOf(i2.getLastModified()).compareTo(Long.valueOf(i1.getLastModified()));
			}
		};
	}

	Comparator<Media> nameComparator() {
		return new Comparator<Media>() {
			@Override
			public int compare(Media i1, Media i2) {
				// String.compareTo is case-sensitive, so in ascending order "B/x" sorts before
				// "a/x".
				return ascending ? i1.getPath().compareTo(i2.getPath()) : i2.getPath().compareTo(i1.getPath());
			}
		};
	}

	Comparator<Media> sizeComparator() {
		return new Comparator<Media>() {
			@Override
			public int compare(Media i1, Media i2) {
				return ascending ? Long.compare(i1.getLength(), i2.getLength()) : Long.compare(i2.getLength(), i1.getLength());
			}
		};
	}

	/**
	 * Orders by getPath().
	 */
	Comparator<Media> pathComparator() {
		// Gives the same ordering as nameComparator, as a separate comparator object.
		return new Comparator<Media>() {
			@Override
			public int compare(Media i1, Media i2) {
				return ascending ? i1.getPath().compareTo(i2.getPath()) : i2.getPath().compareTo(i1.getPath());
			}
		};
	}
}
