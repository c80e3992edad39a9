/*
 * Marker interface with no members, implemented by filter events, headers and tabs.
 */
package net.zalrenia.core.domain.model

interface FilterOption
