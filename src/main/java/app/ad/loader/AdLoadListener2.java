/*
 * Abstract, empty subtype of the mediation wrapper listener; the serial worker accepts only this
 * type as its listener.
 */
package app.ad.loader;

public abstract class AdLoadListener2 implements org.lorvaria.mediation.core.wrapperads.AdWrapperListener {
}
