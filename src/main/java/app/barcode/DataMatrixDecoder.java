package app.barcode;

import barcodecore.BarcodeFormat;
import barcodecore.BarcodeReader;
import barcodecore.BitmapSource;
import barcodecore.DecodeHintType;
import barcodecore.DetectionException;
import barcodecore.Point;
import barcodecore.QrScanResult;
import barcodecore.ResultMetadataType;

import java.util.List;
import java.util.Map;

import barcodecommon.BitMatrix;
import barcodecommon.DecoderResult;
import barcodecommon.DetectorResult;

import barcodedecoder.Decoder;

import cyveto.Detector;

/**
 * This is the main class for the datamatrix decoding.
 */
public final class DataMatrixDecoder implements BarcodeReader {

    private static final Point[] NO_POINTS = new Point[0];

    private final Decoder decoder = new Decoder();

    @Override
    public QrScanResult decode(BitmapSource image, Map<DecodeHintType, ?> hints) {
        DecoderResult decoderResult;
        Point[] points;
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBitMatrix(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }
        QrScanResult result = new QrScanResult(decoderResult.getText(), decoderResult
                .getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getEcLevel();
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
                throw DetectionException.getInstance();
            }

            int moduleSize = measureModuleSize(leftTopBlack, image);

            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            int left = leftTopBlack[0];
            int right = rightBottomBlack[0];

            // Now just read off the bits
            int matrixWidth = (right - left + 1) / moduleSize;
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw DetectionException.getInstance();
            }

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
        } catch (DetectionException e) {
            // passed on without a throws clause
            throw sneakyThrow(e);
        }
    }

    private static int measureModuleSize(int[] startPos, BitMatrix image) throws DetectionException {

        int width = image.getWidth();

        int x = startPos[0];
        int y = startPos[1];
        while (x < width && image.get(x, y)) {
            x++;
        }
        if (x == width) {
            throw DetectionException.getInstance();
        }

        int moduleSize = x - startPos[0];
        if (moduleSize == 0) {
            throw DetectionException.getInstance();
        }
        return moduleSize;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
