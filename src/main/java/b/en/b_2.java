/*
 * An AdError subtype that b.ej.b_2 passes to onHulkAdError and then to its listener.
 */
package b.en;

import app.ad.result.AdError;

public class b_2 extends AdError {
    public b_2(String code, String message) {
        super(code, message);
    }
}
