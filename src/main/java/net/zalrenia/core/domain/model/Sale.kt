/*
 * Holds one sale as read from JSON by Jackson and passed between Android components as a
 * Parcelable. Jackson fills most fields directly, while the annotated setters flatten nested
 * objects (event, schedule, payment methods, inner sales) into plain ids and flags, and the deals
 * setter keeps deals sorted. The private Parcel constructor and writeToParcel must read and write
 * the same fields in the same order, with an int flag marking each nullable list, map, enum or
 * object. equals and hashCode cover every constructor field, and innerSalesIds is left out of
 * equality, hashing and parceling.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import app.model.CodeFormat
import app.util.CollectionUtils
import app.util.Comparisons

import java.util.Date

import com.fasterxml.jackson.databind.annotation.JsonDeserialize as DeserializeWith

import json.DateDeserializer
import json.DealDeserializer
import json.DiscountDeserializer

/**
 * Unknown JSON keys are skipped, so new server fields do not make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Sale(
    @JsonIgnore
    var _deals: List<Deal>? = null,
    var url: String? = null,
    var isPromo: Boolean = false,
    var hallId: Long = 0,
    var scheduleId: Long = 0,
    var id: Long = 0,
    var codeType: CodeFormat? = null,
    var state: SaleState? = null,
    var eventName: String? = null,
    var isNamedTickets: Boolean = false,
    var eventId: Long = 0,
    var currency: String? = null,
    var posId: Long = 0,
    var fields: List<SaleField>? = null,
    var passCodeProtected: Boolean = false,
    var contact: Contact? = null,
    var precisionCents: Int = 100,
    var formMessage: String? = null,
    var requires: List<String>? = null,

    /**
     * Start date
     */
    @DeserializeWith(using = DateDeserializer::class)
    @set:JsonProperty("startISO8601")
    var start: Date? = null,

    @set:JsonProperty("termsAndConditions")
    var contactTermsAndConditions: String? = null,
    @JsonIgnore
    var vouchersEnabled: Boolean = false,
    @JsonIgnore
    var baseTermsOfUse: Map<String, String>? = null,
    @JsonIgnore
    private var _innerSales: List<Sale>? = null,
    @JsonIgnore
    private var _discounts: List<Discount>? = null,
    @JsonIgnore
    var production: Boolean = false,
    var isInAppPurchaseEnabled: Boolean = true
) : Parcelable {
    /**
     * Jackson fills this through the setter with DealDeserializer, and it never writes _deals
     * directly. Passing _deals to the constructor or to copy() skips the sort.
     */
    var deals: List<Deal>?
        get() = _deals
        @DeserializeWith(using = DealDeserializer::class) set(value) {
            _deals = if (value != null)
                // Deals are sorted by position, and deals with equal positions are sorted by id.
                // For example, (position 2, id 5), (1, 9), (1, 3) becomes (1, 3), (1, 9), (2, 5).
                // A null list stays null.
                value.sortedWith(Comparator { a, b ->
                    if (a.position == b.position) Comparisons.compareLongs(a.id, b.id) else Comparisons.compareInts(a.position, b.position)
                })
            else null
        }

    var discounts: List<Discount>?
        get() = _discounts
        @JsonProperty @DeserializeWith(using = DiscountDeserializer::class) set(value) {
            _discounts = value
        }

    /**
     * Declared outside the constructor, so it is absent from equals, hashCode, copy and the
     * parcel. It is always null after unparceling.
     */
    var innerSalesIds: List<Long>? = null

    /**
     * Must mirror writeToParcel step by step. A flag of 0 means null; otherwise a size follows,
     * then that many elements. Changing either side alone shifts every later read.
     */
    private constructor(p: Parcel) : this() {
        _deals = if (p.readInt() == 0) null else {
            val size = p.readInt()
            val ls = ArrayList<Deal>(size)
            for (i in 0 until size) {
                ls.add(Deal.CREATOR.createFromParcel(p))
            }
            ls
        }
        url = p.readString()
        isPromo = p.readInt() != 0
        hallId = p.readLong()
        scheduleId = p.readLong()
        id = p.readLong()
        // Enums travel by name. valueOf throws IllegalArgumentException if the written name no
        // longer exists in the enum.
        codeType = if (p.readInt() == 0) null else CodeFormat.valueOf(p.readString()!!)
        state = if (p.readInt() == 0) null else SaleState.valueOf(p.readString()!!)
        eventName = p.readString()
        isNamedTickets = p.readInt() != 0
        eventId = p.readLong()
        currency = p.readString()
        posId = p.readLong()
        fields = if (p.readInt() == 0) null else {
            val size = p.readInt()
            val ls = ArrayList<SaleField>(size)
            for (i in 0 until size) {
                ls.add(SaleField.CREATOR.createFromParcel(p))
            }
            ls
        }
        passCodeProtected = p.readInt() != 0
        contact = if (p.readInt() == 0) null else Contact.CREATOR.createFromParcel(p)
        precisionCents = p.readInt()
        formMessage = p.readString()
        // No flag is needed here, because writeStringList writes null itself and
        // createStringArrayList reads it back as null.
        requires = p.createStringArrayList()
        // The Date is stored with Java serialization, so a null start comes back as null.
        start = p.readSerializable() as Date?
        contactTermsAndConditions = p.readString()
        vouchersEnabled = p.readInt() != 0
        baseTermsOfUse = if (p.readInt() == 0) null else {
            val size = p.readInt()
            // LinkedHashMap keeps the entries in the order they were written.
            val m = LinkedHashMap<String, String>(size)
            for (i in 0 until size) {
                m.put(p.readString()!!, p.readString()!!)
            }
            m
        }
        _innerSales = if (p.readInt() == 0) null else {
            val size = p.readInt()
            val ls = ArrayList<Sale>(size)
            for (i in 0 until size) {
                // Inner sales are read recursively through the same CREATOR, each with its own
                // full field sequence.
                ls.add(Sale.CREATOR.createFromParcel(p))
            }
            ls
        }
        _discounts = if (p.readInt() == 0) null else {
            val size = p.readInt()
            val ls = ArrayList<Discount>(size)
            for (i in 0 until size) {
                ls.add(Discount.CREATOR.createFromParcel(p))
            }
            ls
        }
        production = p.readInt() != 0
        isInAppPurchaseEnabled = p.readInt() != 0
    }

    /**
     * Can return null when no inner sales were loaded. In that case, you need to retrieve all
     * sales using [innerSalesIds] manually.
     */
    private val innerSales: List<Sale>?
        get() = _innerSales

    /**
     * False when state is null.
     */
    val isActive: Boolean
        get() = SaleState.ACTIVE == state

    fun isInnerSalePromo(): Boolean {
        // A null inner-sales list returns false at once, and an empty list also ends in false.
        for (s in innerSales ?: return false)
            if (s.isPromo)
                return true
        return false
    }

    @JsonProperty("event")
    fun setEvent(e: Event?) {
        // A null event sets eventId to 0 and eventName to null.
        eventId = e?.id ?: 0
        eventName = e?.name
    }

    @JsonProperty
    fun setInnerSales(sales: Map<Long, Sale>) {
        // Only the map's values are kept, in the map's iteration order. The Long keys are dropped.
        this._innerSales = ArrayList(sales.values)
    }

    @JsonProperty("paymentMethods")
    fun setPaymentMethods(pm: PaymentMethods) {
        // False when the payment methods have no public part or it has no vouchers value.
        vouchersEnabled = pm.public?.vouchers ?: false
    }

    @JsonProperty("schedule")
    fun setSchedule(s: Schedule?) {
        // A null schedule sets scheduleId to 0.
        scheduleId = s?.id ?: 0
    }

    /**
     * Returns true as soon as any one check holds. For example, with in-app purchase enabled,
     * hallId 0, no named-ticket deals, no inner sales and requires = ["serviceFee"], the last
     * check makes it true.
     */
    fun shouldByOnWeb(): Boolean {
        // any of these conditions sends the purchase to the web
        return (!isInAppPurchaseEnabled
                || hallId > 0
                || deals?.find { it.isNamedTickets } != null
                || CollectionUtils.size(innerSales) > 0
                || CollectionUtils.size(innerSalesIds) > 0
                || requires != null && requires!!.contains("serviceFee"))
    }

    //region Override base methods

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the same fields that hashCode combines, with lists and maps compared element by
     * element. innerSalesIds is not compared, so two sales that differ only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Sale)
            return false

        if (_deals != other._deals) return false
        if (url != other.url) return false
        if (isPromo != other.isPromo) return false
        if (hallId != other.hallId) return false
        if (scheduleId != other.scheduleId) return false
        if (id != other.id) return false
        if (codeType != other.codeType) return false
        if (state != other.state) return false
        if (eventName != other.eventName) return false
        if (isNamedTickets != other.isNamedTickets) return false
        if (eventId != other.eventId) return false
        if (currency != other.currency) return false
        if (posId != other.posId) return false
        if (fields != other.fields) return false
        if (passCodeProtected != other.passCodeProtected) return false
        if (contact != other.contact) return false
        if (precisionCents != other.precisionCents) return false
        if (formMessage != other.formMessage) return false
        if (requires != other.requires) return false
        if (start != other.start) return false
        if (contactTermsAndConditions != other.contactTermsAndConditions) return false
        if (vouchersEnabled != other.vouchersEnabled) return false
        if (baseTermsOfUse != other.baseTermsOfUse) return false
        if (_innerSales != other._innerSales) return false
        if (_discounts != other._discounts) return false
        if (production != other.production) return false
        return isInAppPurchaseEnabled == other.isInAppPurchaseEnabled
    }

    override fun hashCode(): Int {
        // Each field is folded in with a factor of 31. Null counts as 0 and true as 1, which keeps
        // the result consistent with equals.
        var result = if (_deals != null) _deals!!.hashCode() else 0
        result = 31 * result + if (url != null) url!!.hashCode() else 0
        result = 31 * result + if (isPromo) 1 else 0
        result = 31 * result + hallId.hashCode()
        result = 31 * result + scheduleId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + if (codeType != null) codeType!!.hashCode() else 0
        result = 31 * result + if (state != null) state!!.hashCode() else 0
        result = 31 * result + if (eventName != null) eventName!!.hashCode() else 0
        result = 31 * result + if (isNamedTickets) 1 else 0
        result = 31 * result + eventId.hashCode()
        result = 31 * result + if (currency != null) currency!!.hashCode() else 0
        result = 31 * result + posId.hashCode()
        result = 31 * result + if (fields != null) fields!!.hashCode() else 0
        result = 31 * result + if (passCodeProtected) 1 else 0
        result = 31 * result + if (contact != null) contact!!.hashCode() else 0
        // The Int is added as is, so its hash is its value.
        result = 31 * result + precisionCents
        result = 31 * result + if (formMessage != null) formMessage!!.hashCode() else 0
        result = 31 * result + if (requires != null) requires!!.hashCode() else 0
        result = 31 * result + if (start != null) start!!.hashCode() else 0
        result = 31 * result + if (contactTermsAndConditions != null) contactTermsAndConditions!!.hashCode() else 0
        result = 31 * result + if (vouchersEnabled) 1 else 0
        result = 31 * result + if (baseTermsOfUse != null) baseTermsOfUse!!.hashCode() else 0
        result = 31 * result + if (_innerSales != null) _innerSales!!.hashCode() else 0
        result = 31 * result + if (_discounts != null) _discounts!!.hashCode() else 0
        result = 31 * result + if (production) 1 else 0
        result = 31 * result + if (isInAppPurchaseEnabled) 1 else 0
        return result
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them. Each nullable list, map,
     * enum or object gets 0 for null, or 1 followed by its contents.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (_deals == null) out.writeInt(0) else {
            out.writeInt(1)
            // The size is written before the elements so the reader knows how many to create.
            out.writeInt(_deals!!.size)
            for (`val` in _deals!!) {
                `val`.writeToParcel(out, flags)
            }
        }
        out.writeString(url)
        out.writeInt(if (isPromo) 1 else 0)
        out.writeLong(hallId)
        out.writeLong(scheduleId)
        out.writeLong(id)
        if (codeType == null) out.writeInt(0) else {
            out.writeInt(1)
            // Only the enum constant's name is written, so the reader depends on that name still
            // existing.
            out.writeString(codeType!!.name)
        }
        if (state == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(state!!.name)
        }
        out.writeString(eventName)
        out.writeInt(if (isNamedTickets) 1 else 0)
        out.writeLong(eventId)
        out.writeString(currency)
        out.writeLong(posId)
        if (fields == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(fields!!.size)
            for (`val` in fields!!) {
                `val`.writeToParcel(out, flags)
            }
        }
        out.writeInt(if (passCodeProtected) 1 else 0)
        if (contact == null) out.writeInt(0) else {
            out.writeInt(1)
            contact!!.writeToParcel(out, flags)
        }
        out.writeInt(precisionCents)
        out.writeString(formMessage)
        // writeStringList handles a null list itself, so this field has no 0/1 flag.
        out.writeStringList(requires)
        // Must stay paired with readSerializable in the constructor.
        out.writeSerializable(start)
        out.writeString(contactTermsAndConditions)
        out.writeInt(if (vouchersEnabled) 1 else 0)
        if (baseTermsOfUse == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(baseTermsOfUse!!.size)
            for ((key, value) in baseTermsOfUse!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }
        if (_innerSales == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(_innerSales!!.size)
            // Inner sales are written recursively with their full contents, not just their ids.
            for (`val` in _innerSales!!) {
                `val`.writeToParcel(out, flags)
            }
        }
        if (_discounts == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(_discounts!!.size)
            for (`val` in _discounts!!) {
                `val`.writeToParcel(out, flags)
            }
        }
        out.writeInt(if (production) 1 else 0)
        out.writeInt(if (isInAppPurchaseEnabled) 1 else 0)
    }

    override fun toString(): String {
        // Returns only the id, so a sale with id 42 prints as "42" and not as the data class's
        // field list.
        return id.toString()
    }

    //endregion

    class Creator : Parcelable.Creator<Sale> {
        /**
         * Rebuilds the sale through the private Parcel constructor.
         */
        override fun createFromParcel(p: Parcel): Sale {
            return Sale(p)
        }

        override fun newArray(size: Int): Array<Sale?> {
            // Returns an array of the requested size, filled with nulls.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Sale> = Creator()
    }
}
