/*
 * Requires each database entity to supply two sets of ContentValues: one from toContentValues and
 * one from toUpdateValues.
 */
package net.zalrenia.core.domain.model.base

import android.content.ContentValues

abstract class DbEntity {

    abstract fun toContentValues(): ContentValues

    abstract fun toUpdateValues(): ContentValues
}
