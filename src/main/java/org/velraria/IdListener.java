/*
 * Adapts the SDK's listener stub so each delivered result goes straight to an IdCallback.
 */
package org.velraria;

import cn.shuzilm.core.DUListener;

public class IdListener extends DUListener.Stub {
    private final IdCallback callback;

    IdListener(IdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(String result) {
        callback.onResult(result);
    }
}
