/*
 * Stand-in for the ZBar barcode scanner library: one decoded symbol.
 */
package net.sourceforge.zbar;

public class Symbol {
    final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
