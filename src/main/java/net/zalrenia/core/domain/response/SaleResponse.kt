/*
 * Carries a sale reply that can pass through an Android Parcel. writeToParcel writes purchaseHash,
 * the item count, each item, purchaseId and available in that order, and Creator reads them back
 * in exactly that order, so the two methods must change together.
 */
package net.zalrenia.core.domain.response

import android.os.Parcel
import android.os.Parcelable
import net.zalrenia.core.domain.model.SaleItem

class SaleResponse(
  var purchaseHash: String? = null,
  var current: ArrayList<SaleItem> = ArrayList(),
  var purchaseId: Long = 0,
  var available: Int = 0
) : BaseResponse(), Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Fields inherited from BaseResponse are not written, so a rebuilt instance holds only what
   * BaseResponse sets on construction.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(purchaseHash)
    // The count goes first so createFromParcel knows how many items to read; with zero, no items
    // follow.
    out.writeInt(current.size)
    for (item in current) {
      out.writeParcelable(item, flags)
    }
    out.writeLong(purchaseId)
    out.writeInt(available)
  }

  class Creator : Parcelable.Creator<SaleResponse> {
    override fun createFromParcel(`in`: Parcel): SaleResponse {
      val purchaseHash = `in`.readString()
      val count = `in`.readInt()
      // Items are read as written, null entries included
      val current = ArrayList<SaleItem?>(count)
      for (i in 0 until count)
        current.add(`in`.readParcelable(
          SaleResponse::class.java.classLoader
        ))
      val purchaseId = `in`.readLong()
      val available = `in`.readInt()
      // The cast only retypes the list, so any null entries read back remain in it.
      @Suppress("UNCHECKED_CAST")
      return SaleResponse(purchaseHash, current as ArrayList<SaleItem>, purchaseId, available)
    }

    override fun newArray(size: Int): Array<SaleResponse?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SaleResponse> = Creator()
  }

}
