/*
 * Autoplay modes for video: only on WiFi, always, or never.
 */
package org.lorvaria.ssplib;

public enum DisplayType {
  /**
   * 仅WiFi自动播放
   */
  WIFI_AUTO_DISPLAY,
  /**
   * 自动播放
   */
  AUTO_DISPLAY,
  /**
   * 不自动播放
   */
  NOT_AUTO_DISPLAY
}
