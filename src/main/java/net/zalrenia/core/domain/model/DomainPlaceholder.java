/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package net.zalrenia.core.domain.model;

public final class DomainPlaceholder {
}
