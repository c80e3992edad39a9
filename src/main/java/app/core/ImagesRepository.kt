/*
 * Reads stored images for a venue, performer or event, each from its own table keyed by the
 * owner's id. Every method returns that table's observable unchanged.
 */
package app.core

import app.storage.EventImageDao
import app.storage.PerformerImageDao
import app.storage.VenueImageDao
import io.reactivex.Observable
import net.zalrenia.core.domain.model.Image

class ImagesRepository(
    private val eventImagesDao: EventImageDao,
    private val performerImagesDao: PerformerImageDao,
    private val venueImagesDao: VenueImageDao,
) {

    fun venueImages(forVenue: Long): Observable<List<Image>> {
        return venueImagesDao.getImagesByForeignKey(forVenue)
    }

    fun performerImages(forPerformer: Long): Observable<List<Image>> {
        return performerImagesDao.getImagesByForeignKey(forPerformer)
    }

    fun eventImages(forEvent: Long): Observable<List<Image>> {
        return eventImagesDao.getImagesByForeignKey(forEvent)
    }

}
