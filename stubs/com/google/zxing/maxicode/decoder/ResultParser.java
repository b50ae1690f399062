/*
 * Bridge to zxing's MaxiCode text parser, which the library keeps package-private:
 * barcode.DataDecoder hands it the corrected codewords and the symbol's mode.
 */
package com.google.zxing.maxicode.decoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

public final class ResultParser {

    private ResultParser() {
    }

    public static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
        return DecodedBitStreamParser.decode(bytes, mode);
    }
}
