/*
 * Declares an empty marker interface with no members, which ActivitySelection implements.
 */
package net.zalrenia.core.domain.model

interface ActivityFeedItem
