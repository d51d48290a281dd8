/*
 * Parses a JSON click-URL reply into a holder of the ret code, click id and destination link,
 * created only through Companion.fromJsonString.
 */
package org.lorvaria.ssplib;

import org.json.JSONException;
import org.json.JSONObject;

public final class GDTClickUrlResponse {
  private int ret;

  private String clickid;

  private String dstlink;

  private boolean succeeded;

  private GDTClickUrlResponse() {
  }

  public final boolean getSucceeded() {
    return succeeded;
  }

  public final int getRet() {
    return ret;
  }

  public final String getClickid() {
    return this.clickid;
  }

  public final String getDstlink() {
    return this.dstlink;
  }

  public static final GDTClickUrlResponse.Companion Companion = new GDTClickUrlResponse.Companion();

  public static final class Companion {
    public final GDTClickUrlResponse fromJsonString(String jsonString) {
      try {
        JSONObject json = new JSONObject(jsonString);
        GDTClickUrlResponse response = new GDTClickUrlResponse();
        response.ret = json.getInt("ret");
        // A ret of 0 means success; a missing or non-integer ret throws, and the method returns
        // null.
        response.succeeded = response.getRet() == 0;
        JSONObject data = json.optJSONObject("data");
        // Without a data object the whole result is null, even when ret parsed. clickid and
        // dstlink inside it are both required.
        if (data == null) {
          return null;
        }
        response.clickid = data.getString("clickid");
        response.dstlink = data.getString("dstlink");
        return response;
      } catch (JSONException e) {
        return null;
      }
    }

    private Companion() {
    }
  }
}
