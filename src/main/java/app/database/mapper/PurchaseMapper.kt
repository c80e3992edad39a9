/*
 * Converts purchases between database rows and Purchase objects. readPurchase reads the cursor's
 * current row by column name and sets only the fields whose columns the query returned.
 * purchaseReader wraps it with a null prefix, and createPurchaseReader is public so callers can
 * build a reader for another prefix. toValues writes every column readPurchase reads except
 * purchase_id, which toValuesWithId adds, and it stores the three booleans as 1 or 0.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.Purchase

object PurchaseMapper {


    /**
     * getColumnIndex yields -1 for an absent column, and each assignment checks for a non-negative
     * index. A partial projection therefore leaves the other fields at their Purchase defaults.
     * The cursor is not moved.
     */
    private fun readPurchase(cursor: Cursor, prefix: String?): Purchase {
        val eventIndex = cursor.getColumnIndex(prefixWith("event", prefix))
        val ticketIndex = cursor.getColumnIndex(prefixWith("tickets", prefix))
        val saleIndex = cursor.getColumnIndex(prefixWith("sale", prefix))
        val venueIndex = cursor.getColumnIndex(prefixWith("venue", prefix))
        val isPaidIndex = cursor.getColumnIndex(prefixWith("paid", prefix))
        val purchaseIndex = cursor.getColumnIndex(prefixWith("purchase_id", prefix))
        val stateIndex = cursor.getColumnIndex(prefixWith("state", prefix))
        val scheduleIndex = cursor.getColumnIndex(prefixWith("schedule", prefix))
        val pdfIndex = cursor.getColumnIndex(prefixWith("pdf", prefix))
        val mobileIndex = cursor.getColumnIndex(prefixWith("mobile", prefix))
        // The "reservation" column is read into reservationPay, and toValues writes it back under
        // the same name.
        val distributorIndex = cursor.getColumnIndex(prefixWith("reservation", prefix))
        val timestampIndex = cursor.getColumnIndex(prefixWith("timestamp", prefix))
        val eventNameIndex = cursor.getColumnIndex(prefixWith("event_name", prefix))
        val venueNameIndex = cursor.getColumnIndex(prefixWith("venue_name", prefix))
        val venueStateIndex = cursor.getColumnIndex(prefixWith("venue_state", prefix))
        val barcodeIndex = cursor.getColumnIndex(prefixWith("barcode", prefix))
        val pricingIndex = cursor.getColumnIndex(prefixWith("pricing", prefix))
        val currencyIndex = cursor.getColumnIndex(prefixWith("currency", prefix))
        val timezoneIndex = cursor.getColumnIndex(prefixWith("timezone", prefix))
        val expirationIndex = cursor.getColumnIndex(prefixWith("expiration", prefix))
        val eventDateIndex = cursor.getColumnIndex(prefixWith("event_date", prefix))
        val currentIndex = cursor.getColumnIndex(prefixWith("current", prefix))

        val purchase = Purchase()
        if (eventIndex >= 0) {
            purchase.eventId = cursor.getLong(eventIndex)
        }
        if (ticketIndex >= 0) {
            purchase.ticketCount = cursor.getInt(ticketIndex)
        }
        if (saleIndex >= 0) {
            purchase.saleId = cursor.getLong(saleIndex)
        }
        if (venueIndex >= 0) {
            purchase.venueId = cursor.getLong(venueIndex)
        }
        if (isPaidIndex >= 0) {
            // These boolean reads require exactly 1, so a stored 2 or -1 reads as false. toValues
            // writes only 1 or 0, so values written by this mapper read back unchanged.
            purchase.isPaid = cursor.getInt(isPaidIndex) == 1
        }
        if (purchaseIndex >= 0) {
            purchase.id = cursor.getLong(purchaseIndex)
        }
        if (stateIndex >= 0) {
            purchase.state = cursor.getInt(stateIndex)
        }
        if (scheduleIndex >= 0) {
            purchase.scheduleId = cursor.getLong(scheduleIndex)
        }
        if (pdfIndex >= 0) {
            purchase.pdfUrl = cursor.getString(pdfIndex)
        }
        if (mobileIndex >= 0) {
            purchase.mobileUrl = cursor.getString(mobileIndex)
        }
        if (distributorIndex >= 0) {
            purchase.reservationPay = cursor.getString(distributorIndex)
        }
        if (timestampIndex >= 0) {
            purchase.timestamp = cursor.getLong(timestampIndex)
        }
        if (eventNameIndex >= 0) {
            purchase.eventName = cursor.getString(eventNameIndex)
        }
        if (venueStateIndex >= 0) {
            purchase.venueState = cursor.getString(venueStateIndex)
        }
        if (expirationIndex >= 0) {
            purchase.expirationDate = cursor.getString(expirationIndex)
        }
        if (venueNameIndex >= 0) {
            purchase.venueName = cursor.getString(venueNameIndex)
        }
        if (barcodeIndex >= 0) {
            purchase.isBarcode = cursor.getInt(barcodeIndex) == 1
        }

        if (currentIndex >= 0) {
            purchase.isCurrent = cursor.getInt(currentIndex) == 1
        }

        if (pricingIndex >= 0) {
            purchase.pricing = cursor.getString(pricingIndex)
        }

        if (currencyIndex >= 0) {
            purchase.currency = cursor.getString(currencyIndex)
        }

        if (timezoneIndex >= 0) {
            purchase.timezone = cursor.getString(timezoneIndex)
        }

        if (eventDateIndex >= 0) {
            purchase.eventDate = cursor.getString(eventDateIndex)
        }
        return purchase
    }

    /**
     * Built once, when the object is first accessed, by calling createPurchaseReader with a null
     * prefix.
     */
    val purchaseReader: (Cursor) -> Purchase = createPurchaseReader(null)

    // Reader whose column names are resolved with the given prefix
    fun createPurchaseReader(prefix: String?): (Cursor) -> Purchase = { cursor ->
        readPurchase(cursor, prefix)
    }

    fun toValuesWithId(purchase: Purchase): ContentValues = toValues(purchase).also { values ->
        values.put("purchase_id", purchase.id)
    }


    /**
     * Each field is written unconditionally. Nullable strings are stored as null values, and an
     * update with this map overwrites every listed column.
     */
    fun toValues(purchase: Purchase): ContentValues {
        val values = ContentValues()
        values.put("event", purchase.eventId)
        values.put("tickets", purchase.ticketCount)
        values.put("sale", purchase.saleId)
        values.put("venue", purchase.venueId)
        // isPaid, isCurrent and isBarcode are stored as 1 or 0 to match the == 1 checks in
        // readPurchase.
        values.put("paid", if (purchase.isPaid) 1 else 0)
        values.put("state", purchase.state)
        values.put("schedule", purchase.scheduleId)
        values.put("pdf", purchase.pdfUrl)
        values.put("mobile", purchase.mobileUrl)
        values.put("reservation", purchase.reservationPay)
        values.put("timestamp", purchase.timestamp)
        values.put("expiration", purchase.expirationDate)
        values.put("current", if (purchase.isCurrent) 1 else 0)
        values.put("event_name", purchase.eventName)
        values.put("venue_name", purchase.venueName)
        values.put("venue_state", purchase.venueState)
        values.put("barcode", if (purchase.isBarcode) 1 else 0)
        values.put("pricing", purchase.pricing)
        values.put("currency", purchase.currency)
        values.put("timezone", purchase.timezone)
        values.put("event_date", purchase.eventDate)
        return values
    }

}
