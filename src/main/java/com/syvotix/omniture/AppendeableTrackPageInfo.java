/*
 * Page info that builds its levels by merging with a complete page info. It copies the leading
 * levels of that info and writes its own names from a chosen level index onward. Its own levels
 * start as LEVELS_COUNT nulls.
 */
package com.syvotix.omniture;

public class AppendeableTrackPageInfo extends TrackPageInfo {
	private final int appendFrom;
	private final String[] namesToAppend;

	public AppendeableTrackPageInfo(String nameToAppend) {
		this(nameToAppend, 0);
	}

	public AppendeableTrackPageInfo(String nameToAppend, int fixedLevelIndex) {
		super(new String[LEVELS_COUNT]);
		this.namesToAppend = new String[] {nameToAppend};
		this.appendFrom = fixedLevelIndex;
	}

	public AppendeableTrackPageInfo(String[] namesToAppend, int appendFrom) {
		super(new String[LEVELS_COUNT]);
		this.namesToAppend = namesToAppend;
		this.appendFrom = appendFrom;
	}

	@Override
	public boolean isComplete() {
		return super.isComplete();
	}

	@Override
	public TrackPageInfo getMergedTrackPageInfo(TrackPageInfo completePageInfo) {
		String[] mergedLevels = new String[LEVELS_COUNT];
		int appendFromStartIndex = this.appendFrom;
		for (int i = 0; i < mergedLevels.length; i++) {
			// For example, with appendFrom 2 and complete levels Stories, Top Stories, Main,
			// indexes 0 and 1 are copied and the loop breaks at index 2. "Featured" then lands at
			// index 2. With appendFrom 0, copying stops at the first null level and appending
			// starts there. If a null level comes before a positive appendFrom, copying stops
			// early and the levels up to appendFrom stay null.
			if (completePageInfo.levels[i] != null && (appendFromStartIndex <= 0 || appendFromStartIndex != i)) {
				mergedLevels[i] = completePageInfo.levels[i];
			} else {
				if (appendFromStartIndex == 0) {
					appendFromStartIndex = i;
				}
				break;
			}
		}
		for (int i = 0; i < this.namesToAppend.length; i++) {
			// в случае, если новые предварительно настроенные уровни не помещаются, то программно не добавляем.
			if (appendFromStartIndex + i < mergedLevels.length) {
				mergedLevels[appendFromStartIndex + i] = namesToAppend[i];
			}
		}
		return new TrackPageInfo(mergedLevels);
	}

	@Override
	public String toString() {
		// Names are joined with ":", and a null name adds nothing between its separators. A null
		// or empty name array prints "null".
		StringBuilder sb = new StringBuilder("Appendeable names: ");
		if (this.namesToAppend != null && this.namesToAppend.length > 0) {
			boolean firstTime = true;
			for (String currentName : this.namesToAppend) {
				if (firstTime) {
					firstTime = false;
				} else {
					sb.append(":");
				}
				if (currentName != null) {
					sb.append(currentName);
				}
			}
		} else {
			sb.append("null");
		}
		return sb.toString();
	}
}
