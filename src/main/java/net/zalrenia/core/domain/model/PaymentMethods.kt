/*
 * Groups flags that mark which payment methods are enabled on two channels, public and desk.
 * Either channel may be null.
 */
package net.zalrenia.core.domain.model

data class PaymentMethods(
        var `public`: Methods? = null,
        var desk: Methods? = null
) {

    /**
     * As an inner class, every Methods instance is bound to an enclosing PaymentMethods and can be
     * created only through one. Every flag defaults to false.
     */
    inner class Methods {
        var transfersMakeCommerce: Boolean = false
        var transfersMakeCommerceSs: Boolean = false
        var invoices: Boolean = false
        var vouchers: Boolean = false
        var transfersTwisto: Boolean = false
        var transfersEdenredMc: Boolean = false
        var transfersSimple: Boolean = false
        var transfersBenefitPlus: Boolean = false
        var transfersGooglePay: Boolean = false
        var transfersPayU: Boolean = false
        var transfersPaytrail: Boolean = false
        var transfersMobilePay: Boolean = false
        var transfersCzBenefity: Boolean = false
        var reservations: Boolean = false
    }
}
