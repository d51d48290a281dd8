/*
 * Stand-in for the vendor OAID provider (not available here): it answers as a device without
 * the vendor's identifier service does.
 */
package device.oaid;

public final class OaidProvider {
    private OaidProvider() {
    }

    public static String getOaid() {
        return "N/A";
    }
}
