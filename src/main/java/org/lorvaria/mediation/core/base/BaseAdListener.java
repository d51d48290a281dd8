package org.lorvaria.mediation.core.base;

/**
 * Marks a network's custom-event listener for ads of type T.
 */
public interface BaseAdListener<T> {
}
