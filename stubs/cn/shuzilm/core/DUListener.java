/*
 * Stand-in for the device-id service's listener type (the service's SDK is not available here).
 */
package cn.shuzilm.core;

public interface DUListener {
    void handle(String result);

    abstract class Stub implements DUListener {
    }
}
