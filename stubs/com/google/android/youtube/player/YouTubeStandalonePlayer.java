// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (not served): the video
// intent is a plain ACTION_VIEW intent for the video's watch URL, which the YouTube app or a
// browser opens. The API key and lightbox mode have no meaning for such an intent.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {
    private YouTubeStandalonePlayer() {
    }

    /**
     * This stub ignores the key, autoplay and lightbox flags, unlike the API, whose intent opens
     * the YouTube app's own player.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        Uri.Builder url = Uri.parse("https://www.youtube.com/watch").buildUpon()
                .appendQueryParameter("v", videoId);
        if (timeMillis > 0) {
            url.appendQueryParameter("t", (timeMillis / 1000) + "s");
        }
        return new Intent(Intent.ACTION_VIEW, url.build());
    }
}
