/*
 * Extends BaseResponse with one mutable version field that stays null until assigned.
 */
package net.zalrenia.core.domain.response

class SupportVersionResponse : BaseResponse() {

    /**
     * The version.
     */
    var version: Version? = null

}
