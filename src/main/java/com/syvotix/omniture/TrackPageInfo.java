/*
 * Holds a page name as exactly six colon-separated levels, null where unset, and derives from them
 * the full name, cumulative per-level prefixes and merged copies. An info is complete when its
 * first level is set and no set level follows an unset one; an incomplete info can be filled from
 * another info with getMergedTrackPageInfo.
 */
package com.syvotix.omniture;

public class TrackPageInfo {
	protected static final String DELIMITER = ":";
	protected static final int LEVELS_COUNT = 6;
	/**
	 * Always six entries; the array given to the constructor is stored as is, not copied.
	 */
	protected final String[] levels;
	
	public TrackPageInfo(String[] levels) {
		if (levels == null) {
			throw new IllegalArgumentException("Levels mast not be null!");
		} else if (levels.length != LEVELS_COUNT) {
			throw new IllegalArgumentException("Levels count " + levels.length + "is invalid. Correct levels count is " +  LEVELS_COUNT + ".");
		}
		
		this.levels = levels;
	}
	
	/**
	 * Splits on ":"; fewer than six parts leave the trailing levels null, e.g. "Weather:Radar"
	 * fills only the first two, and more than six parts throw. Trailing empty parts are dropped by
	 * split.
	 */
	public TrackPageInfo(String pageName) {
		this(new String[LEVELS_COUNT]);
		if (pageName == null) {
			throw new IllegalArgumentException("pageName mast not be null!");
		}
		
		String[] initLevels = pageName.split(DELIMITER);
		if (initLevels.length > LEVELS_COUNT) {
			throw new IllegalArgumentException("Page name '" + pageName +" is invalid");
		}
		
		for (int i = 0; i < initLevels.length; i++) {
			levels[i] = initLevels[i];
		}
	}

	public boolean isComplete() {
		boolean isComplete = false;
		boolean isPreviousFilled = true;
		if (levels[0] != null) {
			isComplete = true;
		}
		// complete when the first level is set and no level follows an empty one
		for (String currentContentLevel : levels) {
			// This condition breaks only when the first level is null or a set level follows a
			// null one: {A,B,null,null,null,null} is complete, {A,null,C,null,null,null} is not.
			if ((!isComplete || !isPreviousFilled || currentContentLevel == null) 
					&& (!isComplete || isPreviousFilled || currentContentLevel != null)) {
				if (!isComplete || !isPreviousFilled || currentContentLevel != null) {
					isComplete = false;
					break;
				}
			}
			
			if (currentContentLevel == null) {
				isPreviousFilled = false;
			}
		}

		return isComplete;
	}

	public String getPageName() {
		StringBuilder builder = new StringBuilder();

		boolean isFirst = true;
		for (String currentLevel : levels) {
			// Stops at the first null or empty level, ignoring anything after it.
			if (currentLevel == null || "".equals(currentLevel)) {
				break;
			} else {
				if (isFirst) {
					isFirst = false;
				} else {
					builder.append(DELIMITER);
				}
				builder.append(currentLevel);
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * Levels are 1-based. With {Weather,Radar,null,...}, level 2 gives "Weather:Radar" and level 3
	 * gives null; {A,null,C,...} at level 3 hits the null, resets the builder and also gives null.
	 */
	public String getContentLevel(int level) {
		if (level > LEVELS_COUNT || level == 0) {
			throw new IllegalArgumentException("Content level " + level + " is invalid");
		}
		
		StringBuilder builder = new StringBuilder();
		if (levels[level - 1] != null) {
			for (int i = 0; i < level; i++) {
				String currentLevel = levels[i];			
				if (currentLevel != null) {
					if (i > 0) {
						builder.append(DELIMITER);
					}
					builder.append(currentLevel);
				} else {
					if (i < level - 1) {
						builder = new StringBuilder();
					}
					break;
				}
			}
		}
		
		return builder.length() > 0 ? builder.toString() : null;
	}
	

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		boolean isFirst = true;
		// Unlike getPageName, null levels are written out as "null".
		for (String currentLevel : levels) {
			if (isFirst) {
				isFirst = false;
			} else {
				builder.append(":");
			}
			builder.append(currentLevel);
		}
		
		return builder.toString();
	}

	/**
	 * This info's own levels win, and each null is filled from the given info at the same index;
	 * neither input is changed.
	 */
	public TrackPageInfo getMergedTrackPageInfo(TrackPageInfo completePageInfo) {
		String[] mergedLevels = new String[LEVELS_COUNT];
		
		for (int i = 0; i < mergedLevels.length; i++) {			
			mergedLevels[i] = (levels[i] == null ? completePageInfo.levels[i] : levels[i]);
		}
		
		return new TrackPageInfo(mergedLevels);
	}

}
