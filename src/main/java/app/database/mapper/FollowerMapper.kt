/*
 * Converts between follower rows and Follower objects in both directions: createReader returns an
 * RxJava Function that fills a new Follower from the cursor's current row, and toContentValues
 * turns a Follower back into column values for inserts or updates. Both directions use the same
 * column names, but the writer also stamps updated_at and can add counter columns through
 * item.counts, while the reader takes counters such as eventsPast from their own columns. The
 * reader keeps no state between calls, so one instance can be reused for every row.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.android.unescapeHtml
import io.reactivex.functions.Function as Mapper
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.Follower

object FollowerMapper {

    /**
     * Builds a reader for follower rows. Column names are resolved with [prefix];
     * columns missing from the cursor leave the default values in place.
     */
    fun createReader(prefix: String?): Mapper<Cursor, Follower> {
        // Indexes are looked up on every call rather than cached, so one reader can serve cursors
        // with different column sets or column orders.
        return Mapper { cursor ->
            var columnIndex:Int

            Follower().apply {
                columnIndex = cursor.getColumnIndex(prefixWith("id", prefix))
                if (columnIndex >= 0) id = cursor.getLong(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("first_name", prefix))
                // A NULL first_name becomes an empty string; the other text columns take the null
                // that getString returns for NULL.
                if (columnIndex >= 0) firstName = cursor.getString(columnIndex) ?: ""

                columnIndex = cursor.getColumnIndex(prefixWith("image", prefix))
                if (columnIndex >= 0) imageTemplate = cursor.getString(columnIndex)

                // Null when the column is absent or holds NULL.
                columnIndex = cursor.getColumnIndex(prefixWith("public_profile", prefix))
                // Only a stored 1 counts as true, so a stored 2 reads as false here, whereas
                // columns such as following test != 0 and would read 2 as true.
                public = if (columnIndex >= 0 && !cursor.isNull(columnIndex))
                    cursor.getInt(columnIndex) == 1 else null

                columnIndex = cursor.getColumnIndex(prefixWith("lastname", prefix))
                if (columnIndex >= 0) lastName = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("email", prefix))
                if (columnIndex >= 0) email =cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("phone", prefix))
                if (columnIndex >= 0) phone = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("following", prefix))
                if (columnIndex >= 0) isFollowing = cursor.getInt(columnIndex) != 0

                columnIndex = cursor.getColumnIndex(prefixWith("events_past", prefix))
                if (columnIndex >= 0) eventsPast = cursor.getInt(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("performers", prefix))
                if (columnIndex >= 0) performers = cursor.getInt(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("users_following", prefix))
                if (columnIndex >= 0) usersFollowing = cursor.getInt(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("users_follower", prefix))
                if (columnIndex >= 0) usersFollower = cursor.getInt(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("events_current", prefix))
                if (columnIndex >= 0) eventsCurrent = cursor.getInt(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("venues", prefix))
                if (columnIndex >= 0) venues = cursor.getInt(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("marketing_approve", prefix))
                if (columnIndex >= 0) marketingAgreed = cursor.getInt(columnIndex) != 0

                columnIndex = cursor.getColumnIndex(prefixWith("terms_approve", prefix))
                if (columnIndex >= 0) termsAgreed = cursor.getInt(columnIndex) != 0

                columnIndex = cursor.getColumnIndex(prefixWith("promoted", prefix))
                if (columnIndex >= 0) promoted = cursor.getInt(columnIndex) != 0

                columnIndex = cursor.getColumnIndex(prefixWith("fb_friends", prefix))
                if (columnIndex >= 0) facebookFriends = cursor.getInt(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("bio", prefix))
                if (columnIndex >= 0) bio = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("fb_link", prefix))
                if (columnIndex >= 0) facebookProfileUrl = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("fbid", prefix))
                if (columnIndex >= 0) facebookId = cursor.getString(columnIndex)
            }
        }
    }

    /**
     * Shared reader with a null prefix, built once when FollowerMapper is first used; the column
     * names it looks up are whatever prefixWith returns for a null prefix.
     */
    val reader = createReader(null)

    /**
     * The plain toContentValues never writes id; this variant adds it to the same ContentValues
     * after all the other keys.
     */
    fun toContentValuesWithId(item: Follower): ContentValues {
        val toContentValues = toContentValues(item)
        toContentValues.put("id", item.id)
        return toContentValues
    }

    fun toContentValues(item: Follower): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("first_name", item.firstName)
        contentValues.put("image", item.imageTemplate)
        // updated_at is set to the current epoch milliseconds on every conversion, so each write
        // with these values refreshes it even when no other field changed.
        contentValues.put("updated_at", System.currentTimeMillis())
        // A null public omits public_profile, so an update keeps the stored value; true and false
        // are written as 1 and 0, which match the reader's == 1 test.
        item.public?.let { contentValues.put("public_profile", if (it) 1 else 0) }
        contentValues.put("lastname", item.lastName)
        // email and phone are left out when null, so an update does not clear them, whereas
        // lastname, fb_link and fbid are put even when null and then write NULL.
        if (item.email != null) contentValues.put("email", item.email)
        if (item.phone != null) contentValues.put("phone", item.phone)

        // Booleans are stored as 1 or 0; the reader maps any non-zero value back to true.
        contentValues.put("following", if (item.isFollowing) 1 else 0)
        contentValues.put("marketing_approve", if (item.marketingAgreed) 1 else 0)
        contentValues.put("terms_approve", if (item.termsAgreed) 1 else 0)
        contentValues.put("promoted", if (item.promoted) 1 else 0)
        // fb_friends is written only when facebookFriends is non-null, converted with toInt.
        item.facebookFriends?.let { contentValues.put("fb_friends", it.toInt()) }
        // bio is stored in the form returned by unescapeHtml, not as received, and the reader does
        // not reverse this, so a bio read back is that stored form.
        item.bio?.let { contentValues.put("bio", it.unescapeHtml()) }
        // When counts is non-null it writes its own keys into this same ContentValues; a key it
        // shares with an earlier put replaces that earlier value.
        item.counts?.toContentValues(contentValues)
        contentValues.put("fb_link", item.facebookProfileUrl)
        contentValues.put("fbid", item.facebookId)
        return contentValues
    }

}
