/*
 * Bridge to zxing's MaxiCode codeword reader, which the library keeps package-private:
 * barcode.DataDecoder reads the codewords itself and corrects them block by block.
 */
package com.google.zxing.maxicode.decoder;

import com.google.zxing.common.BitMatrix;

public final class BitMatrixReader {

    private final BitMatrixParser parser;

    public BitMatrixReader(BitMatrix bits) {
        parser = new BitMatrixParser(bits);
    }

    public byte[] readCodewords() {
        return parser.readCodewords();
    }
}
