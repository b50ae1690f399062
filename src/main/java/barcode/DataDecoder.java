/*
 * Decodes a MaxiCode symbol from its bit matrix. The codewords are read and the first 20 are
 * corrected as one block, and the low four bits of the first codeword then choose the layout of
 * the rest. That rest is corrected as two interleaved halves, and the data codewords are joined
 * and parsed by ResultParser. correctBlock fixes codewords in place, so each call must finish
 * before the copying starts.
 */
package barcode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.google.zxing.maxicode.decoder.BitMatrixReader;
import com.google.zxing.maxicode.decoder.ResultParser;

import java.util.Map;

public final class DataDecoder {

    private final ReedSolomonDecoder rsDecoder;

    public DataDecoder() {
        rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
    }

    /**
     * xor 0 corrects a contiguous block; xor 1 takes the even positions and xor 2 the odd ones,
     * each half holding half the data and check codewords.
     */
    private void correctBlock(byte[] blockArray, int offset,
            int blockDataBytes, int ecCodewords, int xor) throws ChecksumException {
        /*
         * convert the byte array into int[] form and get the section divided by
         * the interspersing
         */
        int numElements = (blockDataBytes + ecCodewords);
        int increment = 1;
        if (xor == 0) {
            increment = 1;
        } else
            increment = 2;
        // Example: 84 data and 40 check codewords give 124 positions, so each half has 62 entries
        // and is decoded with 20 check codewords.
        final int[] pBletArray = new int[numElements / increment];

        for (int k = 0; k < numElements; k++) {
            if (xor == 0) {
                pBletArray[k / increment] = blockArray[k + offset] & 0xFF;
            } else {
                if ((k % 2) == (xor - 1))
                    pBletArray[k / increment] = blockArray[k + offset] & 0xFF;
            }

        }

        try {
            rsDecoder.decode(pBletArray, ecCodewords / increment);
        } catch (ReedSolomonException rse) {

            // A Reed-Solomon failure is reported as a checksum error.
            throw ChecksumException.getChecksumInstance();
        }

        // Only data positions are written back; the check codewords in the array keep their
        // uncorrected values.
        for (int i = 0; i < blockDataBytes; i++) {
            if (xor == 0) {
                blockArray[i + offset] = (byte) pBletArray[i / increment];
            } else {
                if ((i % 2) == (xor - 1))
                    blockArray[i + offset] = (byte) pBletArray[i / increment];
            }
        }
    }

    public DecoderResult decode(BitMatrix bits,  Map<DecodeHintType, ?> hints)
            throws ChecksumException, FormatException {

        final byte[] abs = new BitMatrixReader(bits)
                .readCodewords();

        correctBlock(abs, 0, 10, 10, 0);

        int arraySize = 0;
        int version = abs[0] & 0x0F;

        switch (version) {
        case 2:
        case 3:
        case 4:
            // 94 = 10 primary data codewords + 84 secondary ones; for version 5, 78 = 10 + 68.
            arraySize = 94;
            correctBlock(abs, 20, 84, 40, 1);
            correctBlock(abs, 20, 84, 40, 2);
            break;
        case 5:
            arraySize = 78;
            correctBlock(abs, 20, 68, 56, 1);
            correctBlock(abs, 20, 68, 56, 2);
            break;
        default:
            throw FormatException.getFormatInstance();
        }

        byte[] ECCBytes = abs;
        byte[] newArray = new byte[arraySize];
        System.arraycopy(ECCBytes, 0, newArray, 0, 10);
        // The 10 primary check codewords at positions 10 to 19 are skipped, and secondary data
        // starts at 20.
        System.arraycopy(ECCBytes, 20, newArray, 10, newArray.length - 10);

        byte[] finalRawBytes = newArray;

        final DecoderResult result = ResultParser.decode(finalRawBytes, version);
        return result;
    }

}
