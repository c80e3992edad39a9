/*
 * Holds selection parameters for a sale, where only saleId is required and the rest default to
 * null or false. Because ticketIds is an array, equals and hashCode are written by hand to compare
 * and hash its contents, so two selections with equal values stay equal as map keys.
 */
package net.zalrenia.core.domain.request.sale

data class SaleSelect(
    var saleId: Long,
    var dealId: Long? = null,
    var purchaseHash: String? = null,
    var discountId: Long? = null,
    var numTickets: Int? = null,
    var ticketIds: Array<Long?>? = null,
    var isDesk: Boolean = false,
    var isMinimal: Boolean = false
) {

    // ticketIds is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a SaleSelect.
        if (javaClass != other?.javaClass) return false

        other as SaleSelect

        if (saleId != other.saleId) return false
        if (dealId != other.dealId) return false
        if (purchaseHash != other.purchaseHash) return false
        if (discountId != other.discountId) return false
        if (numTickets != other.numTickets) return false
        // Two null arrays count as equal, but a null array against a non-null one does not.
        if (!(ticketIds contentEquals other.ticketIds)) return false
        if (isDesk != other.isDesk) return false
        return isMinimal == other.isMinimal
    }

    override fun hashCode(): Int {
        var result = saleId.hashCode()
        result = 31 * result + (dealId?.hashCode() ?: 0)
        result = 31 * result + (purchaseHash?.hashCode() ?: 0)
        result = 31 * result + (discountId?.hashCode() ?: 0)
        // A null numTickets hashes the same as 0.
        result = 31 * result + (numTickets ?: 0)
        result = 31 * result + (ticketIds?.contentHashCode() ?: 0)
        result = 31 * result + isDesk.hashCode()
        result = 31 * result + isMinimal.hashCode()
        return result
    }
}
