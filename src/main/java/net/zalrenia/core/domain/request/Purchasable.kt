/*
 * Marker interface with no members; Cart implements it.
 */
package net.zalrenia.core.domain.request

interface Purchasable
