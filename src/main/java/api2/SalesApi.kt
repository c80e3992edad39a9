/*
 * Declares the calls of a ticket purchase as Retrofit methods. select or selectTickets fills a
 * purchase; deselect, promo codes and vouchers adjust it; getState and checkPurchase read it;
 * purchase submits the Order; releasePurchase gives it up. Calls with no answer body return a
 * Completable that only completes or fails, and the others return a Single that emits once. Most
 * POSTs carry their data in the query string. Only purchase sends a request body, serialized by
 * the converter Retrofit is built with.
 */
package api2

import io.reactivex.Completable
import io.reactivex.Single
import net.zalrenia.core.domain.request.sale.Order
import net.zalrenia.core.domain.response.PromoCodeResponse
import net.zalrenia.core.domain.response.PurchaseCompletedResponse
import net.zalrenia.core.domain.response.VoucherResponse
import net.zalrenia.core.domain.response.sale.PurchaseStateResponse
import net.zalrenia.core.domain.response.sale.SaleSelectResponse
import net.zalrenia.core.domain.response.sale.SaleSelectWithStateResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Interface specification of the ticket sale endpoints, used for Retrofit generation. A purchase
 * is identified by the purchaseHash the first selection returns; every later call carries it. A
 * null @Query value is left out of the URL.
 */
interface SalesApi {

    // Selects count tickets of a ticket type. Without a hash the server starts a new purchase and
    // returns its hash.
    @POST("/services/saleform/sale/v1/select")
    fun select(@Query("saleId") saleId: Long, @Query("purchaseHash") purchaseHash: String?, @Query("count") count: Int, @Query("ticketId") ticketId: Long, @Query("categoryId") categoryId: Long?, @Query("passcode") passcode: String? = null): Single<SaleSelectResponse>

    // Selects the given seats; each id becomes its own ticketIds= pair.
    @POST("/services/saleform/sale/v1/selectTickets")
    fun selectTickets(@Query("purchaseHash") purchaseHash: String, @Query("ticketIds") ticketIds: List<Long>, @Query("saleId") saleId: Long?): Single<SaleSelectWithStateResponse>

    /**
     * Unlike select, every parameter here is required, so the purchase hash must already exist.
     */
    @POST("/services/saleform/sale/v1/deselect")
    fun deselect(@Query("saleId") saleId: Long, @Query("purchaseHash") purchaseHash: String, @Query("categoryId") categoryId: Long, @Query("ticketId") ticketId: Long): Single<SaleSelectWithStateResponse>

    // Unlocks a sale that needs a passcode.
    @POST("/services/saleform/sale/v1/passcode")
    fun redeemPasscode(@Query("saleId") saleId: Long, @Query("passcode") passcode: String): Completable

    /**
     * Reads the purchase named by a hash from an earlier selection; unlike most calls here, it is
     * a GET.
     */
    @GET("/services/saleform/purchase/v1/state")
    fun getState(@Query("purchaseHash") purchaseHash: String): Single<PurchaseStateResponse>

    // Completes when the purchase is still held; an error status means it has lapsed.
    @POST("/services/saleform/purchase/v1/check")
    fun checkPurchase(@Query("purchaseHash") purchaseHash: String): Completable

    /**
     * The Order travels in the request body, not the query; the answer is the completed purchase.
     */
    @POST("/services/saleform/purchase/v1/purchase")
    fun purchase(@Body order: Order): Single<PurchaseCompletedResponse>

    // Gives up the purchase and frees its tickets.
    @POST("/services/saleform/purchase/v1/release")
    fun releasePurchase(@Query("purchaseHash") purchaseHash: String): Completable

    /**
     * A null promo code drops the promoCode key, so only the hash is sent.
     */
    @GET("/services/saleform/purchase/v1/promoCode")
    fun getPromoCode(@Query("promoCode") promoCode: String?, @Query("purchaseHash") purchaseHash: String): Single<PromoCodeResponse>

    /**
     * Both the hash and the voucher code are required and go in the query of a POST.
     */
    @POST("/services/saleform/voucher/v1/apply")
    fun applyVoucher(@Query("purchaseHash") purchaseHash: String, @Query("voucherCode") voucherCode: String): Single<VoucherResponse>

    /**
     * Reads the purchase's voucher with a GET that carries only the hash.
     */
    @GET("/services/saleform/voucher/v1/get")
    fun getVoucher(@Query("purchaseHash") purchaseHash: String): Single<VoucherResponse>
}
