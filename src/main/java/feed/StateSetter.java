/*
 * Assigns a LikeRepository directly into the view holder's repository field.
 */
package feed;

import app.core.LikeRepository;

public final class StateSetter {

    public static void setProfileData(FeedActivityViewHolder holder, LikeRepository data) {
        holder.repository = data;
    }
}
