package cyveto;

import detection.BoundaryDetector;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;

/**
 * <p>Locates a barcode in an image from its corner points and samples its module grid.</p>
 *
 */
public final class Detector {

  private final BitMatrix image;
  private final BoundaryDetector rectangleDetector;

  public Detector(BitMatrix image) throws NotFoundException {
    this.image = image;
    rectangleDetector = new BoundaryDetector(image);
  }

  /**
   * <p>Estimates the fourth corner by moving bottomRight one module further along each
   * of its two sides, using one module count for both.</p>
   *
   * @return the better estimate inside the image, or null if neither lies inside it
   */
  private ResultPoint findAlignmentEstimate(ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint bottomRight, int module) {
    float distanceTop = (float) Detector.distance(topLeft, bottomLeft) / module;
    int distanceRight = Detector.distance(topRight, bottomRight);
    float slopeRightX = bottomRight.getX() - topRight.getX();
    float slopeRightY = bottomRight.getY() - topRight.getY();
    ResultPoint alignmentTR = new ResultPoint(bottomRight.getX() + ((slopeRightX / distanceRight) * distanceTop),
                                        bottomRight.getY() + ((slopeRightY / distanceRight) * distanceTop));

    float distanceBottom = (float) Detector.distance(topLeft, topRight) / module;
    int distanceLeft = Detector.distance(bottomLeft, bottomRight);
    float slopeLeftX = bottomRight.getX() - bottomLeft.getX();
    float slopeLeftY = bottomRight.getY() - bottomLeft.getY();
    ResultPoint alignmentBL = new ResultPoint(bottomRight.getX() + ((slopeLeftX / distanceLeft) * distanceBottom),
                                        bottomRight.getY() + ((slopeLeftY / distanceLeft) * distanceBottom));

    if (!isInImage(alignmentTR)) {
      if (isInImage(alignmentBL)) {
        return alignmentBL;
      }
      return null;
    } else if (!isInImage(alignmentBL)) {
      return alignmentTR;
    }

    return Math.abs(traceEdge(topRight, alignmentTR).getTransitions() - traceEdge(bottomLeft, alignmentTR).getTransitions()) > Math.abs(traceEdge(topRight, alignmentBL).getTransitions() - traceEdge(bottomLeft, alignmentBL).getTransitions()) ? alignmentBL : alignmentTR;
  }

  /**
   * <p>Estimates the fourth corner by moving bottomRight one module further along each
   * of its two sides, with separate module counts for the two directions.</p>
   *
   * @return the better estimate inside the image, or null if neither lies inside it
   */
  private ResultPoint findAlignmentEstimateDual(ResultPoint topLeft,
                                          ResultPoint bottomLeft,
                                          ResultPoint topRight,
                                          ResultPoint bottomRight,
                                          int moduleX,
                                          int moduleY) {
    float distanceX = (float) distance(topLeft, bottomLeft) / moduleX;
    int distanceRight = distance(topRight, bottomRight);
    float slopeRightX = bottomRight.getX() - topRight.getX();
    float slopeRightY = bottomRight.getY() - topRight.getY();
    ResultPoint alignmentTR = new ResultPoint(bottomRight.getX() + ((slopeRightX / distanceRight) * distanceX),
                                        bottomRight.getY() + ((slopeRightY / distanceRight) * distanceX));

    float distanceY = (float) distance(topLeft, topRight) / moduleY;
    int distanceLeft = distance(bottomLeft, bottomRight);
    float slopeLeftX = bottomRight.getX() - bottomLeft.getX();
    float slopeLeftY = bottomRight.getY() - bottomLeft.getY();
    ResultPoint alignmentBL = new ResultPoint(bottomRight.getX() + ((slopeLeftX / distanceLeft) * distanceY),
                                        bottomRight.getY() + ((slopeLeftY / distanceLeft) * distanceY));

    if (!isInImage(alignmentTR)) {
      if (isInImage(alignmentBL)) {
        return alignmentBL;
      }
      return null;
    } else if(!isInImage(alignmentBL)) {
      return alignmentTR;
    }

    int dLeft = Math.abs(moduleX - traceEdge(topRight, alignmentTR).getTransitions()) +
        Math.abs(moduleY - traceEdge(bottomLeft, alignmentTR).getTransitions());
    int dRight = Math.abs(moduleX - traceEdge(topRight, alignmentBL).getTransitions()) +
        Math.abs(moduleY - traceEdge(bottomLeft, alignmentBL).getTransitions());

    return dLeft <= dRight ? alignmentTR : alignmentBL;
  }

  /**
   * This is the Euclidean distance rounded to whole pixels. For example, (0,0) to (3,4) gives 5.
   */
  private static int distance(ResultPoint pattern1, ResultPoint pattern2) {
    return round((float) Math.sqrt(
        (pattern1.getX() - pattern2.getX()) * (pattern1.getX() - pattern2.getX()) +
        (pattern1.getY() - pattern2.getY()) * (pattern1.getY() - pattern2.getY())));
  }

  /**
   * Increments the Integer associated with a key by one.
   */
  private static void incrementCount(Map<ResultPoint, Integer> table, ResultPoint key) {
	Integer value = table.get(key);
    table.put(key, value == null ? 1 : value + 1);
  }

  /**
   * Estimates outside the matrix are rejected here so that traceEdge never reads pixels beyond the
   * image.
   */
  private boolean isInImage(ResultPoint point) {
    return point.getX() >= 0.0f && point.getX() < image.getWidth() && point.getY() > 0.0f && point.getY() < image.getHeight();
  }

  /**
   * This rounds half up, but only for non-negative input, which is all that distance passes. For
   * example, 4.5 gives 5 and 4.4 gives 4.
   */
  private static int round(float d) {
    return (int) (d + 0.5f);
  }

  /**
   * Grid targets are module centres, offset half a module from the edge. The four grid corners
   * pair in order with topLeft, bottomRight, topRight and bottomLeft as passed.
   */
  private static BitMatrix sampleGrid(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint bottomRight, int dimensionX, int dimensionY) throws NotFoundException {
	  return GridSampler.getInstance().sampleGrid(
              image, 
              dimensionX, 
              dimensionY, 
              0.5f,
              0.5f,
              dimensionX - 0.5f,
              0.5f,
              dimensionX - 0.5f,
              dimensionY - 0.5f,
              0.5f,
              dimensionY - 0.5f,
              topLeft.getX(),
              topLeft.getY(),
              bottomRight.getX(),
              bottomRight.getY(),
              topRight.getX(),
              topRight.getY(),
              bottomLeft.getX(),
              bottomLeft.getY());
  }

  /**
   * Counts the number of black/white transitions between two points, using something like Bresenham's algorithm.
   */
  private Edge traceEdge(ResultPoint pattern1, ResultPoint pattern2) {
	int dx;
	int dy;
    int fromX = (int) pattern1.getX();
    int fromY = (int) pattern1.getY();
    int toX = (int) pattern2.getX();
    int toY = (int) pattern2.getY();
    // Swapping the axes makes x the major axis, so every step advances x by exactly one pixel.
    boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
    if (steep) {
      int temp = fromX;
      fromX = fromY;
      fromY = temp;
      temp = toX;
      toX = toY;
      toY = temp;
    }

    dx = Math.abs(toX - fromX);
    dy = Math.abs(toY - fromY);
    // Starting the error at minus half of dx centres the line on each minor-axis step.
    int error = -dx >> 1;
    int ystep = fromY < toY ? 1 : -1;
    int xstep = fromX < toX ? 1 : -1;
    int transitions = 0;
    // The start pixel sets the initial colour, so only changes after it are counted. The pixel at
    // toX itself is never read.
    boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
    for (int x = fromX, y = fromY; x != toX; x += xstep) {

      boolean isBlack = image.get(steep ? y : x, steep ? x : y);
      if (isBlack != inBlack) {
        transitions++;
        inBlack = isBlack;
      }

      error += dy;
      if (error > 0) {
        // This stops early if a minor-axis step would move past toY.
        if (y == toY) {
          break;
        }
        y += ystep;
        error -= dx;
      }
    }

    return new Edge(pattern1, pattern2, transitions);
  }

  /**
   * <p>Detects a barcode in an image.</p>
   *
   * @return {@link DetectorResult} encapsulating results of detecting a barcode
   * @throws NotFoundException if the barcode cannot be found
   */
  public DetectorResult detect() throws NotFoundException {
    ResultPoint[] vertices = rectangleDetector.detect();
    ResultPoint pointA = vertices[0];
    ResultPoint pointB = vertices[1];
    ResultPoint pointC = vertices[2];
    ResultPoint pointD = vertices[3];

    // Count the black/white transitions along the four sides
    List<Edge> transitions = new ArrayList<>(4);
    // Vertices A and D sit diagonally opposite, as do B and C, so these four pairs are the sides.
    transitions.add(traceEdge(pointA, pointB));
    transitions.add(traceEdge(pointA, pointC));
    transitions.add(traceEdge(pointB, pointD));
    transitions.add(traceEdge(pointC, pointD));
    // The sort is stable, so sides with equal counts keep their insertion order.
    Collections.sort(transitions, new EdgeComparator());

    Edge edgeFirst = transitions.get(0);
    Edge edgeSecond = transitions.get(1);
    //Figure out which point is their intersection by tallying up the number of times we see the
    //endpoints in the two edge samples

    Map<ResultPoint, Integer> correctPoint = new HashMap<>();

    // Record the endpoints of the two sides with the fewest transitions
    incrementCount(correctPoint, edgeFirst.getStart());
    incrementCount(correctPoint, edgeFirst.getEnd());
    incrementCount(correctPoint, edgeSecond.getStart());
    incrementCount(correctPoint, edgeSecond.getEnd());

    ResultPoint corner = null;
    ResultPoint pointBox0 = null;
    ResultPoint pointBox1 = null;
    for(Map.Entry<ResultPoint, Integer> entry : correctPoint.entrySet()) {
      ResultPoint item = entry.getKey();
      int count = entry.getValue();
      // Only an endpoint shared by both low-count sides reaches 2. If those two sides are
      // opposite, no corner exists and the check below throws.
      if (count == 2) {
        corner = item; // This is a corner that appeared as an endpoint of both edges
      } else { // Otherwise it is a regular point
        if (pointBox0 == null) {
          pointBox0 = item;
        } else {
          pointBox1 = item;
        }
      }
    }

    if(pointBox0 == null || corner == null || pointBox1 == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    ResultPoint[] transformationsCorners = new ResultPoint[] { pointBox0, corner, pointBox1 };
    // Put the three points in a fixed order
    ResultPoint.orderBestPatterns(transformationsCorners);
    ResultPoint bottomLeft = transformationsCorners[0];
    ResultPoint topLeft = transformationsCorners[1];
    ResultPoint topRight = transformationsCorners[2];

    ResultPoint bottomRight;

    int dimension;

    //Detect 4th point
    if(correctPoint.containsKey(pointA)) {
      if(!correctPoint.containsKey(pointB)) {
        bottomRight = pointB;
      } else if (!correctPoint.containsKey(pointC)) {
        bottomRight = pointC;
      } else {
        bottomRight = pointD;
      }
    } else {
      bottomRight = pointA;
    }

    // Transitions from the two neighbouring corners to the fourth point
    int distanceTop = traceEdge(topRight, bottomRight).getTransitions();
    int distanceRight = traceEdge(bottomLeft, bottomRight).getTransitions();

    // If the count is odd make it even, then add two
    if ((distanceTop & 0x01) == 1) {
      distanceTop += 1;
    }
    distanceTop += 2;

    if ((distanceRight & 0x01)  == 1) {
      distanceRight += 1;
    }
    distanceRight += 2;

    // Nearly square: sample a square grid
    if (distanceTop * 4 < distanceRight * 7 && distanceRight * 4 < distanceTop * 7) {
      ResultPoint s = findAlignmentEstimate(topLeft, bottomLeft, topRight, bottomRight, Math.min(distanceRight, distanceTop));
      bottomRight = s != null ? s : bottomRight;
      // For example, a maximum of 17 gives 18, which is already even. A maximum of 18 gives 19,
      // rounded up to 20.
      dimension = Math.max(traceEdge(topRight, bottomRight).getTransitions(),
                           traceEdge(bottomLeft, bottomRight).getTransitions()) + 1;

      if ((dimension & 0x01) == 1) {
        dimension += 1;
      }
      // The dimension of the point grid
      return new DetectorResult(sampleGrid(image, topRight, topLeft, bottomLeft, bottomRight, dimension, dimension), new ResultPoint[]{topRight, topLeft, bottomLeft, bottomRight});
    }

    ResultPoint s = findAlignmentEstimateDual(topLeft, bottomLeft, topRight, bottomRight, distanceTop, distanceRight);
    bottomRight = s != null ? s : bottomRight;
    // The counts are traced again from the moved corner, and unlike the first pass no 2 is added.
    distanceTop  = traceEdge(topRight, bottomRight).getTransitions();
    distanceRight = traceEdge(bottomLeft, bottomRight).getTransitions();
    // If the distance is odd make it even to simplify the computation
    if ((distanceTop & 0x01) == 1) {
      distanceTop += 1;
    }

    if ((distanceRight & 0x01)  == 1) {
      distanceRight += 1;
    }
    BitMatrix bits = sampleGrid(image, topRight, topLeft, bottomLeft, bottomRight, distanceTop, distanceRight);
    return new DetectorResult(bits, new ResultPoint[]{topRight, topLeft, bottomLeft, bottomRight});
  }

  /**
   * Simply encapsulates two points and a number of transitions between them.
   */
  private static class Edge {

	private final ResultPoint endpointStart;
    private final ResultPoint endpointEnd;
    private final int transitions;

    private Edge(ResultPoint pattern1, ResultPoint pattern2, int transitions) {
      this.endpointStart = pattern1;
      this.endpointEnd = pattern2;
      this.transitions = transitions;
    }

    ResultPoint getStart() {
      return endpointStart;
    }

    ResultPoint getEnd() {
      return endpointEnd;
    }

    public int getTransitions() {
      return transitions;
    }

    @Override
    public String toString() {
      return endpointStart + "/" + endpointEnd + '/' + transitions;
    }
  }

  /**
   * Orders by {@link Edge#getTransitions()}
   */
  private static class EdgeComparator implements Comparator<Edge>, Serializable {
    @Override
    public int compare(Edge edge1, Edge o2) {
      // Subtracting is enough here, because transition counts are never negative.
      return edge1.getTransitions() - o2.getTransitions();
    }
  }
}
