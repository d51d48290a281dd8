/*
 * Callback that receives a single id string as its result.
 */
package org.velraria;

public interface IdCallback {
    void onResult(String id);
}
