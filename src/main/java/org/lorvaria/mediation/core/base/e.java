package org.lorvaria.mediation.core.base;

/**
 * The request parameter as the network adapters take it.
 */
public class e extends AdRequestParameter {
}
