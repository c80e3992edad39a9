/*
 * Carries homepage cities in a nullable payload; isEmpty stays true, as inherited.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.response.model.HomepageCity

class CitiesResponse : BaseResponse() {
    var payload: List<HomepageCity>? = null
}
