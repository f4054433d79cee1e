/*
 * Stand-in for the ZBar barcode scanner library (native, no served package). It decodes the grey
 * frame with com.google.zxing:core; the density settings of ZBar have no counterpart there.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
    SymbolSet results = new SymbolSet();

    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns the number of symbols found in the image (0 or 1). */
    public int scanImage(Image image) {
        results = new SymbolSet();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data,
                    image.width, image.height, 0, 0, image.width, image.height, false);
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            String text = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
            results.symbols.add(new Symbol(text));
        } catch (Exception notFound) {
            // no symbol in this frame
        }
        return results.symbols.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
