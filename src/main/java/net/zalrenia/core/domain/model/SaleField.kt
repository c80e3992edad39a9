/*
 * Describes one input field of a sale form, read from JSON through Jackson annotations and passed
 * between Android components as a Parcelable. The effective required flag is derived from a stored
 * flag and the hidden flag, while parceling keeps the stored flag itself. writeToParcel and
 * CREATOR must write and read the same fields in the same order.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

@Suppress("PropertyName")
data class SaleField(
    var name: String? = null,
    var hidden: Boolean = false,
    var type: String = TYPE_TEXT,
    var options: Array<SaleFieldOption>? = null,
    private var _required: Boolean = false
) : Parcelable {

    /**
     * Reports required only for visible fields: with _required true and hidden true this returns
     * false. Setting it writes _required straight through, so the stored value is kept while the
     * field is hidden.
     */
    @get:JsonProperty("isRequired")
    @set:JsonProperty("isRequired")
    var required: Boolean
        get() = _required && !hidden
        set(value) {
            _required = value
        }

    // The hidden flag may arrive either as a boolean or as its string form
    @JsonProperty
    fun setHidden(data: Any) {
        this.hidden = when (data) {
            is String -> data.toBoolean()
            is Boolean -> data
            else -> false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeInt(if (hidden) 1 else 0)
        out.writeString(type)
        // A 0/1 marker comes before the optional array, so the reader knows whether a count and
        // the option entries follow.
        if (options == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(options!!.size)
            for (option in options!!) {
                option.writeToParcel(out, flags)
            }
        }
        out.writeInt(if (_required) 1 else 0)
    }

    companion object {
        const val TYPE_TEXT = "text"
        const val TYPE_SELECT = "select"

        @JvmField
        val CREATOR: Parcelable.Creator<SaleField> = object : Parcelable.Creator<SaleField> {
            override fun createFromParcel(parcel: Parcel): SaleField {
                val value = SaleField(parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString()!!)
                if (parcel.readInt() != 0) {
                    value.options = Array(parcel.readInt()) { SaleFieldOption.CREATOR.createFromParcel(parcel) }
                }
                value.required = parcel.readInt() != 0
                return value
            }

            override fun newArray(size: Int): Array<SaleField?> {
                return arrayOfNulls(size)
            }
        }
    }

}
