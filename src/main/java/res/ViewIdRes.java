/*
 * Names seventeen view ids, each spelled as in R.id. An id only marks a view inside a layout, so
 * the same constant finds the view in any inflated layout that declares it, and findViewById
 * returns null in one that does not. A file that also uses performers.ViewIdRes must qualify one
 * of them.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (id) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class ViewIdRes {

    public static final int aboutTextView = R.id.aboutTextView;
    public static final int aboutTitleTextView = R.id.aboutTitleTextView;
    public static final int avatarImageView = R.id.avatarImageView;
    public static final int backgroundImageView = R.id.backgroundImageView;
    public static final int collapsingToolbar = R.id.collapsingToolbar;
    public static final int countriesTextView = R.id.countriesTextView;
    public static final int eventsCountButton = R.id.eventsCountButton;
    public static final int followersCountView = R.id.followersCountView;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int imageOverlay = R.id.imageOverlay;
    public static final int nameTextView = R.id.nameTextView;
    public static final int quickMenuSheet = R.id.quickMenuSheet;
    public static final int sourceUrlButton = R.id.sourceUrlButton;
    public static final int tagsTextView = R.id.tagsTextView;
    public static final int toolbar = R.id.toolbar;
    public static final int videosRecyclerView = R.id.videosRecyclerView;
    public static final int videosTitleTextView = R.id.videosTitleTextView;
}
