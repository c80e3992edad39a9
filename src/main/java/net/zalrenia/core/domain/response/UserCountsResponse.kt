package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.Counts

/**
 * Each count is read from the user that firstOrNull returns for users. A null anywhere in the chain
 * yields null, not zero.
 */
class UserCountsResponse : BaseResponse() {

	/**
	 * Contains the data.
	 */
	var users: List<GoOutUser>? = null


	/**
	 * The number of future events of this user.
	 *
	 * @return The number of future events of this
	 * user.
	 */
	fun getEventsCurrent(): Int? {

		// Future events are reported as current ones.
		return users
				?.let { it.firstOrNull() }
				?.attributes
				?.counts
				?.eventsFuture
	}

	/**
	 * The number of events that this user has attended.
	 *
	 * @return The number of events that this user has
	 * attended.
	 */
	fun getEventsPast(): Int? {

		return users
				?.let { it.firstOrNull() }
				?.attributes
				?.counts
				?.events
	}

	/**
	 * The number of performers this user has stored.
	 *
	 * @return The number of performers that this
	 * user has stored.
	 */
	fun getPerformerCount(): Int? {

		return users
				?.let { it.firstOrNull() }
				?.attributes
				?.counts
				?.performers
	}

	/**
	 * Returns the number of users who follow this user.
	 *
	 * @return The number of followers.
	 */
	fun getUsersFollower(): Int? {

		return users
				?.let { it.firstOrNull() }
				?.attributes
				?.counts
				?.followers
	}

	/**
	 * Returns the number of users that this user follows.
	 *
	 * @return The number of users you follow.
	 */
	fun getUsersFollowing(): Int? {

		return users
				?.let { it.firstOrNull() }
				?.attributes
				?.counts
				?.following
	}

	/**
	 * The number of venues that this user has stored.
	 *
	 * @return The number of venues.
	 */
	fun getVenueCount(): Int? {

		return users
				?.let { it.firstOrNull() }
				?.attributes
				?.counts
				?.venues
	}


	/**
	 * Map these counts to a object.
	 *
	 * @return The counts object.
	 */
	fun toObject(): Counts {

		// Counts receives these positionally, so this order must match its parameter order. Null
		// counts pass through unchanged.
		return Counts(
				getEventsPast(),
				getPerformerCount(),
				getUsersFollowing(),
				getUsersFollower(),
				getEventsCurrent(),
				getVenueCount()
		)
	}
}
