/*
 * Enumerates the two states ACTIVE and DISMISSED.
 */
package net.zalrenia.core.domain.model

enum class ActivityState { ACTIVE, DISMISSED }
