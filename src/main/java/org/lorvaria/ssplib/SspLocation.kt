/*
 * Immutable latitude and longitude pair, which LocationUtils builds from a last known fix.
 */
package org.lorvaria.ssplib

class SspLocation(val latitude: Double, val longitude: Double)
