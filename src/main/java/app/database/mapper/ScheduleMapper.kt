/*
 * Maps schedule rows to Schedule objects and back. createReader builds an RxJava Function that
 * looks up every column by name, with an optional prefix passed through DateFormatter.prefixWith,
 * fills only the columns present, parses dates from ISO 8601 text and maps enums from stored
 * ordinals, then hands the cursor, prefix and result to WithFollowerHeads.get. toContentValues
 * does the reverse: dates become ISO 8601 text, enums become ordinals, booleans become 1 or 0, and
 * the source URL list is joined into one string. Tags on the item can change the written sale type
 * and cancelled flag, and toContentValuesWithId adds the id key to that map.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import io.reactivex.functions.Function
import app.util.DateFormatter
import com.fasterxml.jackson.databind.util.ISO8601Utils
import java.text.ParseException
import java.text.ParsePosition
import net.zalrenia.core.domain.model.SaleState
import net.zalrenia.core.domain.model.SaleType
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.WithFollowerHeads

object ScheduleMapper {
    
    fun createReader(prefix: String?) = Function { cursor: Cursor ->
        val venueColumn = cursor.getColumnIndex(DateFormatter.prefixWith("venue", prefix))
        val timezoneColumn = cursor.getColumnIndex(DateFormatter.prefixWith("timezone", prefix))
        val startColumn = cursor.getColumnIndex(DateFormatter.prefixWith("start", prefix))
        val followersCountColumn = cursor.getColumnIndex(DateFormatter.prefixWith("followers_count", prefix))
        val currencyColumn = cursor.getColumnIndex(DateFormatter.prefixWith("currency", prefix))
        val hourIgnoreColumn = cursor.getColumnIndex(DateFormatter.prefixWith("hour_ignore", prefix))
        val endColumn = cursor.getColumnIndex(DateFormatter.prefixWith("end", prefix))
        val idColumn = cursor.getColumnIndex(DateFormatter.prefixWith("id", prefix))
        val saleColumn = cursor.getColumnIndex(DateFormatter.prefixWith("sale", prefix))
        val saleStateColumn = cursor.getColumnIndex(DateFormatter.prefixWith("sale_state", prefix))
        val saleUrlColumn = cursor.getColumnIndex(DateFormatter.prefixWith("sale_url", prefix))
        val saleStartColumn = cursor.getColumnIndex(DateFormatter.prefixWith("sale_start", prefix))
        val eventColumn = cursor.getColumnIndex(DateFormatter.prefixWith("event", prefix))
        val pricingColumn = cursor.getColumnIndex(DateFormatter.prefixWith("pricing", prefix))
        val innerSchedulesColumn = cursor.getColumnIndex(DateFormatter.prefixWith("inner_schedules", prefix))
        val permanentColumn = cursor.getColumnIndex(DateFormatter.prefixWith("permanent", prefix))
        val showParentSaleColumn = cursor.getColumnIndex(DateFormatter.prefixWith("show_parent_sale", prefix))
        val cancelledColumn = cursor.getColumnIndex(DateFormatter.prefixWith("cancelled", prefix))
        val saleTypeColumn = cursor.getColumnIndex(DateFormatter.prefixWith("sale_type", prefix))
        val urlColumn = cursor.getColumnIndex(DateFormatter.prefixWith("url", prefix))
        val organizerColumn = cursor.getColumnIndex(DateFormatter.prefixWith("organizer", prefix))
        val sourceUrlsColumn = cursor.getColumnIndex(DateFormatter.prefixWith("source_urls", prefix))

        val result = Schedule()
        if (venueColumn >= 0) {
            result.venue = cursor.getLong(venueColumn)
        }
        if (timezoneColumn >= 0) {
            result.timezone = cursor.getString(timezoneColumn)
        }
        if (startColumn >= 0) {
            // A NULL start reaches parse as null; the NullPointerException catch covers that, and
            // like a ParseException it only prints the stack trace and leaves start unset.
            val startValue = cursor.getString(startColumn)
            try {
                result.start = ISO8601Utils.parse(startValue, ParsePosition(0))
            } catch (e: ParseException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
        if (followersCountColumn >= 0) {
            result.followersCount = cursor.getInt(followersCountColumn)
        }
        if (currencyColumn >= 0) {
            result.currency = cursor.getString(currencyColumn)
        }
        if (hourIgnoreColumn >= 0) {
            // Only exactly 1 counts as true for these three flags, matching the 1 or 0 that
            // toContentValues writes; cancelled further down uses != 0 instead.
            result.isHourIgnore = 1 == cursor.getInt(hourIgnoreColumn)
        }
        if (showParentSaleColumn >= 0) {
            result.isInheritParentSale = 1 == cursor.getInt(showParentSaleColumn)
        }
        if (permanentColumn >= 0) {
            result.isPermanent = 1 == cursor.getInt(permanentColumn)
        }
        if (idColumn >= 0) {
            result.id = cursor.getLong(idColumn)
        }
        if (saleColumn >= 0) {
            result.sale = cursor.getLong(saleColumn)
        }
        if (saleStateColumn >= 0) {
            // Sale state is stored as the enum ordinal, so reordering SaleState constants changes
            // the meaning of stored rows. An index outside the constants' range is caught and
            // gives null: with, say, three constants, a stored 5 yields a null saleState.
            val stateIndex = cursor.getInt(saleStateColumn)
            val state: SaleState? = try {
                SaleState.values()[stateIndex]
            } catch (e: Exception) {
                null
            }
            result.saleState = state
        }
        if (saleUrlColumn >= 0) {
            result.saleUrl = cursor.getString(saleUrlColumn)
        }
        if (saleStartColumn >= 0) {
            // Parsed like start, but both failures are dropped without printing and saleStart
            // stays unset.
            val saleStartValue = cursor.getString(saleStartColumn)
            try {
                result.saleStart = ISO8601Utils.parse(saleStartValue, ParsePosition(0))
            } catch (e: ParseException) {
            } catch (e: NullPointerException) {
            }
        }
        if (endColumn >= 0) {
            val endValue = cursor.getString(endColumn)
            try {
                // end is checked for null before parsing, so only a ParseException can reach the
                // catch, and a NULL end leaves the field unset.
                if (endValue != null) {
                    result.end = ISO8601Utils.parse(endValue, ParsePosition(0))
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        if (eventColumn >= 0) {
            result.event = cursor.getLong(eventColumn)
        }
        if (innerSchedulesColumn >= 0) {
            result.innerSchedules = cursor.getString(innerSchedulesColumn)
        }
        if (pricingColumn >= 0) {
            result.pricing = cursor.getString(pricingColumn)
        }
        if (cancelledColumn >= 0) {
            result.cancelled = cursor.getInt(cancelledColumn) != 0
        }
        if (saleTypeColumn >= 0) {
            // Read as an ordinal like saleState, but here an index outside SaleType.values() is
            // not caught, so the array access throws and mapping of the row fails.
            val typeIndex = cursor.getInt(saleTypeColumn)
            result.saleType = SaleType.values()[typeIndex]
        }
        if (urlColumn >= 0) {
            result.url = cursor.getString(urlColumn)
        }
        if (organizerColumn >= 0) {
            result.organizer = cursor.getString(organizerColumn)
        }
        if (sourceUrlsColumn >= 0) {
            val sourceUrlsValue = cursor.getString(sourceUrlsColumn)
            if (sourceUrlsValue != null) {
                // The list is stored as one string joined with the literal three-character
                // separator $;$, so ["a", "b"] is written as a$;$b and split back into a and b; a
                // URL that itself contains $;$ would come back as two entries.
                result.sourceUrls = sourceUrlsValue.split("\$;\$")
            }
        }
        WithFollowerHeads.get(cursor, prefix, result)
        return@Function result
    }
    
    val reader = createReader(null)
    
    /**
     * Same map as toContentValues plus the id key.
     */
    fun toContentValuesWithId(item: Schedule): ContentValues {
        val result = toContentValues(item)
        result.put("id", item.id)
        return result
    }
    
    fun toContentValues(item: Schedule): ContentValues {
        val result = ContentValues()
        // A null date is written as an explicit NULL rather than left out, so an update clears a
        // previously stored start; sale_start and end below follow the same pattern.
        if (item.start != null) {
            result.put("start", ISO8601Utils.format(item.start!!))
        } else {
            result.putNull("start")
        }
        result.put("venue", item.venue)
        result.put("pricing", item.pricing)
        result.put("currency", item.currency)
        result.put("timezone", item.timezone)
        // A sale of 0 or less leaves the sale key out entirely, so an update keeps the stored
        // value and an insert uses the column default; for example sale = 0 writes nothing, while
        // sale = 42 writes 42.
        val saleValue: Long? = if (item.sale > 0) item.sale else null
        if (saleValue != null) {
            result.put("sale", item.sale)
        }
        // A null sale state is written as the ordinal of NO_SALE, so after a round trip it reads
        // back as NO_SALE rather than null.
        result.put("sale_state", (item.saleState ?: SaleState.NO_SALE).ordinal)
        result.put("followers_count", item.followersCount)
        result.put("sale_url", item.saleUrl)
        if (item.saleStart != null) {
            result.put("sale_start", ISO8601Utils.format(item.saleStart!!))
        } else {
            result.putNull("sale_start")
        }
        if (item.end != null) {
            result.put("end", ISO8601Utils.format(item.end!!))
        } else {
            result.putNull("end")
        }
        result.put("hour_ignore", if (item.isHourIgnore) 1 else 0)
        result.put("permanent", if (item.isPermanent) 1 else 0)
        result.put("show_parent_sale", if (item.isInheritParentSale) 1 else 0)
        result.put("inner_schedules", item.innerSchedules)
        result.put("event", item.event)
        result.put("url", item.url)
        result.put("organizer", item.organizer)
        result.put("source_urls", item.sourceUrls?.joinToString("\$;\$"))
        
        // Tags override the stored sale type and cancellation flag
        var saleType = item.saleType
        // The free tag matches regardless of case, because the name is lowercased before
        // comparing.
        val freeTag = item.tags?.find { it.enumName?.lowercase() == "free" }
        if (freeTag != null) {
            saleType = SaleType.FREE
        }
        val saleOnVenueTag = item.tags?.find { it.enumName?.uppercase() == "SALE_ON_VENUE" }
        // A SALE_ON_VENUE tag, matched regardless of case, wins over both the free tag and the
        // item's own saleType: with tags free and sale_on_venue the ordinal of SALE_ON_VENUE is
        // written, with only free the ordinal of FREE.
        result.put("sale_type", (if (saleOnVenueTag != null) SaleType.SALE_ON_VENUE else saleType).ordinal)
        // Unlike the two tag checks above, this one compares exactly, so only the lowercase name
        // cancelled matches; the stored flag is 1 when that tag exists or item.cancelled is
        // already true.
        val cancelledTag = item.tags?.find { it.enumName == "cancelled" }
        result.put("cancelled", if (cancelledTag != null || item.cancelled) 1 else 0)
        WithFollowerHeads.put(result, item)
        return result
    }
}
