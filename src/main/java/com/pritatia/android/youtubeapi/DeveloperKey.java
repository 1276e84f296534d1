/*
 * Supplies one static developer key string for other classes to read.
 */
package com.pritatia.android.youtubeapi;

public class DeveloperKey {
    /**
     * As a compile-time constant, this is inlined into callers, so changing it means recompiling
     * them.
     */
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
}
