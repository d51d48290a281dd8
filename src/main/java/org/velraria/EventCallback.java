package org.velraria;

import cn.shuzilm.core.DUListener;

/**
 * Hears the device-id service's answer to an event; handle gets the event's id.
 */
public abstract class EventCallback extends DUListener.Stub {
}
