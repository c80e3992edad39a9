/*
 * Base class for list responses, where isEmpty calls data() anew on each read.
 */
package app.model

import net.zalrenia.core.domain.response.BaseResponse

abstract class ListResponse<T> : BaseResponse() {
    abstract fun data(): List<T>

    override val isEmpty: Boolean get() {
        return data().isEmpty()
    }
}
