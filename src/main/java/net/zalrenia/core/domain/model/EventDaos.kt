/*
 * Groups eight storage DAOs into one data class, so a single value can carry all of them, and
 * equality and copy come from these eight fields.
 */
package net.zalrenia.core.domain.model

import app.storage.EventCategoryDao
import app.storage.EventDao
import app.storage.EventImageDao
import app.storage.EventVenueDao
import app.storage.EventVideoDao
import app.storage.PerformerDao
import app.storage.ScheduleDao
import app.storage.VenueDao

/**
 * The category DAO is named eventInCategoryDao, which does not match its type name
 * EventCategoryDao.
 */
data class EventDaos(
    val eventDao: EventDao,
    val eventImageDao: EventImageDao,
    val eventInCategoryDao: EventCategoryDao,
    val eventVenueDao: EventVenueDao,
    val scheduleDao: ScheduleDao,
    val eventVideoDao: EventVideoDao,
    val venueDao: VenueDao,
    val performerDao: PerformerDao
)
