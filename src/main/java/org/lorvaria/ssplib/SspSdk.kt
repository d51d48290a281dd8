/*
 * Gives the library its application context, taken from ContextHolder on each access, and derives
 * the FileProvider authority from it, so package a.b gets a.b.ssp.fileprovider.
 */
package org.lorvaria.ssplib

import android.content.Context

import base.app.ContextHolder

val DEBUG = false

/**
 * The SSP library's view of its host: the application context and the FileProvider authority
 * that the manifest declares for downloaded packages.
 */
object SspSdk {
    val context: Context
        get() = ContextHolder.getContext()

    val fileProviderAuthority: String
        get() = context.packageName + ".ssp.fileprovider"
}
