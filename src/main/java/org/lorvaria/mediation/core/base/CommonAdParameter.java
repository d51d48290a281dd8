/*
 * Adds the fullScreen flag to the request parameter; the flag is false until set.
 */
package org.lorvaria.mediation.core.base;

/**
 * The parameter of full-screen requests.
 */
public class CommonAdParameter extends e {
    public boolean fullScreen;
}
