/*
 * Checks that the format is PDF_417 and reads hints into a PDF417 encoder, a margin and an
 * error-correction level. encodeCore then generates the codewords, takes a base matrix, rotates it
 * when its orientation disagrees with the requested width and height, and picks the largest whole
 * scale that fits. toBitMatrix copies the chosen byte rows into a margined BitMatrix. rotate and
 * toBitMatrix are pure helpers on byte[][] rows with no shared state.
 */
package barcode.pdf417;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

/**
 * This class renders a PDF417 code as a {@link BitMatrix}.
 */
public final class Pdf417Writer implements Writer {

  /**
   * The output is the input plus margin on every side. Rows are written bottom-up: yOutput starts
   * at height - margin - 1 and decreases, so input row 0 lands on the last non-margin row. Only a
   * byte equal to 1 sets a bit. The input needs at least one row because input[0] is read.
   */
  private static BitMatrix toBitMatrix(byte[][] input, int margin) {
    BitMatrix output = new BitMatrix(input[0].length + 2 * margin, input.length + 2 * margin);
    output.clear();
    for (int y = 0, yOutput = output.getHeight() - margin - 1; y < input.length; y++, yOutput--) {
      byte[] inputY = input[y];
      for (int x = 0; x < input[0].length; x++) {
        if (inputY[x] == 1) {
          output.set(x + margin, yOutput);
        }
      }
    }
    return output;
  }
  
  private static BitMatrix encodeCore(PDF417 pdf417, String contents, int errorCorrectionLevel,
      int width, int height, int margin) throws WriterException {
    pdf417.generateBarcodeLogic(contents, errorCorrectionLevel);

    // The base matrix uses x-scale 1 and y-scale 4, and its shape decides both rotation and scale.
    byte[][] originalScale = pdf417.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // Rotates when "taller than wide" differs between the request and the matrix. For example,
    // with width 100, height 300 and a matrix of 4 rows by 50 columns, true != false, so the
    // matrix becomes 50 rows by 4 columns.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotate(originalScale);
      rotated = true;
    }

    // Integer division gives the largest whole factor per axis, and min keeps both axes in
    // proportion. For example, width 400 over 100 columns gives 4 and height 200 over 60 rows
    // gives 3, so scale is 3. A scale of 0 or 1 falls back to the base matrix, which can be larger
    // than requested.
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    int scale = Math.min(scaleX, scaleY);

    // The matrix is regenerated at (scale, scale * 4), keeping the 1:4 ratio, and rotated again
    // because the encoder's matrix is never stored rotated.
    if (scale > 1) {
      byte[][] scaledMatrix =
          pdf417.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      if (rotated) {
        scaledMatrix = rotate(scaledMatrix);
      }
      return toBitMatrix(scaledMatrix, margin);
    }
    return toBitMatrix(originalScale, margin);
  }

  /**
   * Rotates a quarter turn clockwise: element (y, x) moves to row x, column rows - 1 - y. A 2x3
   * input gives 3x2, and input[0][0] lands at result[0][1].
   */
  private static byte[][] rotate(byte[][] input) {
    byte[][] result = new byte[input[0].length][input.length];
    for (int y = 0; y < input.length; y++) {
      for (int x = 0; x < input[0].length; x++) {
        result[x][input.length - y - 1] = input[y][x];
      }
    }
    return result;
  }

  /**
   * Same as the hinted form with no hints, so the default margin and error correction apply.
   */
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) throws WriterException {
    // Any other format gets IllegalArgumentException, not WriterException.
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }
    PDF417 encoder = new PDF417();
    // These defaults apply unless the MARGIN or ERROR_CORRECTION hint overrides them.
    int margin = 30;
    int errorCorrectionLevel = 2;
    // Most hint values are read through toString, so strings and boxed values both work.
    // PDF417_DIMENSIONS must be a Dimensions object or the cast fails. Text that does not parse
    // makes Integer.parseInt, Compaction.valueOf or Charset.forName throw.
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.valueOf(hints.get(
            EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(
            EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(),
                              dimensions.getMinCols(),
                              dimensions.getMaxRows(),
                              dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        encoder.setEncoding(Charset.forName(hints.get(
            EncodeHintType.CHARACTER_SET).toString()));
      }
    }
    return encodeCore(encoder, contents, errorCorrectionLevel, width, height, margin);
  }
}
