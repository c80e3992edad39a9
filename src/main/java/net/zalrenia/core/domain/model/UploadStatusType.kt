/*
 * Annotation marking an Int as an upload status, kept at runtime.
 */
package net.zalrenia.core.domain.model

@Retention(AnnotationRetention.RUNTIME)
annotation class UploadStatusType
