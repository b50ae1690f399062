/*
 * Decodes a Data Matrix symbol from a binarized image and wraps its text, raw bytes, corner points
 * and any metadata in a ZXing Result. With the PURE_BARCODE hint it samples the module grid
 * straight from the bounding box of the black pixels, which assumes an unrotated, unskewed code.
 * Without that hint the Detector locates the symbol and supplies its points. Either grid goes to
 * the one Decoder the instance holds, and no state is kept between calls, so reset has nothing to
 * clear.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.Reader;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import java.util.List;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.datamatrix.decoder.Decoder;

import cyveto.Detector;

/**
 * This is the main class for the datamatrix decoding.
 */
public final class DataMatrixDecoder implements Reader {

    /**
     * Returned as the result points for pure-image decodes, where no corner positions are located.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        // Null hints select the Detector path below.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the key matters; its mapped value is never read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBitMatrix(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }
        Result result = new Result(decoderResult.getText(), decoderResult
                .getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
        // Byte segments and the EC level are attached only when the decoder produced them, so
        // readers of the Result must treat both metadata entries as optional.
        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code.
     */
    private static BitMatrix extractPureBitMatrix(BitMatrix image) {
        try {

            int[] leftTopBlack = image.getTopLeftOnBit();
            int[] rightBottomBlack = image.getBottomRightOnBit();
            if (leftTopBlack == null || rightBottomBlack == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            // The run of black pixels to the right of the top-left black pixel is taken as one
            // module wide.
            int moduleSize = measureModuleSize(leftTopBlack, image);

            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            int left = leftTopBlack[0];
            int right = rightBottomBlack[0];

            // Now just read off the bits
            int matrixWidth = (right - left + 1) / moduleSize;
            // Both sizes truncate, so a partial module is dropped: a box 102 px wide with 5 px
            // modules gives 20 columns. A module wider than the whole box yields zero and is
            // rejected.
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }

            // Moves the sampling origin half a module inward so that each sample lands near a
            // module's centre. With moduleSize 5 the nudge is 2, so column x is read at left + 2 +
            // 5x.
            int nudge = moduleSize >> 1;
            top += nudge;
            left += nudge;

            BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
            for (int y = 0; y < matrixHeight; y++) {
                int iOffset = top + y * moduleSize;
                for (int x = 0; x < matrixWidth; x++) {
                    if (image.get(left + x * moduleSize, iOffset)) {
                        bits.set(x, y);
                    }
                }
            }
            return bits;
        } catch (NotFoundException e) {
            // passed on without a throws clause
            throw sneakyThrow(e);
        }
    }

    /**
     * Throws NotFoundException when the black run reaches the right edge of the image without
     * meeting a white pixel, or when the start pixel itself is white and the run is empty.
     */
    private static int measureModuleSize(int[] startPos, BitMatrix image) throws NotFoundException {

        int width = image.getWidth();

        int x = startPos[0];
        int y = startPos[1];
        while (x < width && image.get(x, y)) {
            x++;
        }
        if (x == width) {
            throw NotFoundException.getNotFoundInstance();
        }

        int moduleSize = x - startPos[0];
        if (moduleSize == 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        return moduleSize;
    }

    /**
     * The generic cast is erased at runtime, so the checked exception is rethrown unchanged
     * without being declared. The method never returns normally; its return type only lets callers
     * write "throw sneakyThrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
