/*
 * Stand-in for the ZBar barcode scanner library (native, no served package): the members that
 * BarcodeScannerDialog calls; ImageScanner hands the decoding on to com.google.zxing:core.
 */
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
