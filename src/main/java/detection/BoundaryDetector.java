package detection;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

/**
 * <p>Locates the corners of a black region in a bit matrix by growing a rectangle
 * until all of its borders are white.</p>
 */
public final class BoundaryDetector {

  private final BitMatrix image;
  private final int height;
  private final int width;
  private final int left;
  private final int right;
  private final int top;
  private final int bottom;

  /**
   * Creates a new instance which starts the search from a 30 pixel square in the
   * middle of the image.
   *
   * @param image image to locate in
   * @throws NotFoundException in case {@code image} cannot be searched
   */
  public BoundaryDetector(BitMatrix image) throws NotFoundException {
    this.image = image;
    height = image.getHeight();
    width = image.getWidth();
    // Width 100 gives left 35 and right 65, a square centred in the image.
    left = (width - 30) >> 1;
    right = (width + 30) >> 1;
    top = (height - 30) >> 1;
    bottom = (height + 30) >> 1;
    // The start square must lie fully inside the image, else nothing can be searched.
    if (top < 0 || left < 0 || bottom >= height || right >= width) {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  /**
   * Creates a new instance which starts the search from a square around the given point.
   *
   * @param image image to locate in
   * @param initSize initial side length of the search square
   * @param x X location of the centre of the search square
   * @param y Y location of the centre of the search square
   * @throws NotFoundException in case {@code image} cannot be searched
   */
  public BoundaryDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
    this.image = image;
    height = image.getHeight();
    width = image.getWidth();
    // initSize 10 at x 50 gives left 45 and right 55; both ends are inclusive, so the square spans
    // 11 pixels.
    int halfsize = initSize >> 1;
    left = x - halfsize;
    right = x + halfsize;
    top = y - halfsize;
    bottom = y + halfsize;
    if (top < 0 || left < 0 || bottom >= height || right >= width) {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  /**
   * Locates the corners of the region.
   *
   * @return {@link ResultPoint}[] describing the corners of the region
   * @throws NotFoundException if the region or its corners cannot be found
   */
  public ResultPoint[] detect() throws NotFoundException {

    int left = this.left;
    int right = this.right;
    int top = this.top;
    int bottom = this.bottom;

    boolean sizeExceeded = false;
    boolean aBlackPointFoundOnBorder = true;
    boolean atLeastOneBlackPointFoundOnBorder = false;

    // Each pass pushes the borders outward in the order right, bottom, left, top, and stops once a
    // whole pass finds every border white.
    while (aBlackPointFoundOnBorder) {

      aBlackPointFoundOnBorder = false;

      // .....
      // .   |
      // .....
      boolean rightBorderNotWhite = true;
      while (rightBorderNotWhite && right < width) {
        rightBorderNotWhite = containsBlackPoint(top, bottom, right, false);
        if (rightBorderNotWhite) {
          right++;
          aBlackPointFoundOnBorder = true;
        }
      }

      // Reaching the image edge means the region touches the edge, and detection fails.
      if (right >= width) {
        sizeExceeded = true;
        break;
      }

      // .....
      // .   .
      // .___.
      boolean bottomBorderNotWhite = true;
      while (bottomBorderNotWhite && bottom < height) {
        bottomBorderNotWhite = containsBlackPoint(left, right, bottom, true);
        if (bottomBorderNotWhite) {
          bottom++;
          aBlackPointFoundOnBorder = true;
        }
      }

      if (bottom >= height) {
        sizeExceeded = true;
        break;
      }

      // .....
      // |   .
      // .....
      boolean leftBorderNotWhite = true;
      while (leftBorderNotWhite && left >= 0) {
        leftBorderNotWhite = containsBlackPoint(top, bottom, left, false);
        if (leftBorderNotWhite) {
          left--;
          aBlackPointFoundOnBorder = true;
        }
      }

      if (left < 0) {
        sizeExceeded = true;
        break;
      }

      // .___.
      // .   .
      // .....
      boolean topBorderNotWhite = true;
      while (topBorderNotWhite && top >= 0) {
        topBorderNotWhite = containsBlackPoint(left, right, top, true);
        if (topBorderNotWhite) {
          top--;
          aBlackPointFoundOnBorder = true;
        }
      }

      if (top < 0) {
        sizeExceeded = true;
        break;
      }
      
      if (aBlackPointFoundOnBorder) {
        atLeastOneBlackPointFoundOnBorder = true;
      }
    }

    // Fails if growth reached an edge or if no black point was ever met, as with an all-white
    // start square.
    if (!sizeExceeded && atLeastOneBlackPointFoundOnBorder) {

    	// Only the width bounds the diagonal walks for all four corners; the height is not used.
    	final int edgeSize = right - left;
        ResultPoint corners[] = new ResultPoint[4];
        ResultPoint pt;

        // Left-bottom corner.
        pt = null;
        // Walks diagonals of growing length inward from the box corner; the first black point on
        // the shortest such diagonal becomes the corner.
        for (int i = 1; i < edgeSize; i++) {
        	pt = sampleLine(left, bottom - i, left + i, bottom);
          if (pt != null) {
        	  corners[1] = pt;
            break;
          }
        }
        if (pt == null) {
          throw NotFoundException.getNotFoundInstance();
        }

        // Left-top corner.
        pt = null;
        for (int i = 1; i < edgeSize; i++) {
                    pt = sampleLine(left, top + i, left + i, top);
                    if (pt != null) {
                        corners[0] = pt;
                        break;
                    }
                }
                if (pt == null) {
                    throw NotFoundException.getNotFoundInstance();
                }

        // Right-top corner.
        pt = null;
        for (int i = 1; i < edgeSize; i++) {
          pt = sampleLine(right, top + i, right - i, top);
          if (pt != null) {
        	  corners[3] = pt;
            break;
          }
        }
        if (pt == null) {
          throw NotFoundException.getNotFoundInstance();
        }

        // Right-bottom corner.
        pt = null;
        for (int i = 1; i < edgeSize; i++) {
          pt = sampleLine(right, bottom - i, right - i, bottom);
          if (pt != null) {
        	  corners[2] = pt;
            break;
          }
        }
        if (pt == null) {
          throw NotFoundException.getNotFoundInstance();
        }

        // corners holds 0 left-top, 1 left-bottom, 2 right-bottom, 3 right-top; they are passed as
        // right-bottom, left-bottom, right-top, left-top.
        return orderCorners(corners[2], corners[1], corners[3], corners[0]);
      } 
  
    else {
      throw NotFoundException.getNotFoundInstance();
    }
    
  }

  /**
   * Returns the four corners, each moved by one pixel; the direction depends on
   * which half of the image {@code top1} lies in.
   */
  private ResultPoint[] orderCorners(ResultPoint top1, ResultPoint top2, ResultPoint bottom1, ResultPoint bottom2) {
    final float x0 = top1.getX();
    final float y0 = top1.getY();
    final float x1 = top2.getX();
    final float y1 = top2.getY();
    final float x2 = bottom1.getX();
    final float y2 = bottom1.getY();
    final float x3 = bottom2.getX();
    final float y3 = bottom2.getY();

    // width / 2 is integer division, so width 101 compares against 50.
    if (x0 < width / 2) {
      return new ResultPoint[]{
    	  new ResultPoint(x3 - 1, y3 + 1),
    	  new ResultPoint(x1 + 1, y1 + 1),
    	  new ResultPoint(x2 - 1, y2 - 1),
          new ResultPoint(x0 + 1, y0 - 1),
      };
    } else {
      return new ResultPoint[]{
    	  new ResultPoint(x3 + 1, y3 + 1),
          new ResultPoint(x1 + 1, y1 - 1),
    	  new ResultPoint(x2 - 1, y2 + 1),
          new ResultPoint(x0 - 1, y0 - 1),
      };
    }
  }

	  /**
	   * Samples the image along a line.
	   *
	   * @param x1 Initial X position
	   * @param y1 Initial Y position
	   * @param x2 Final X position
	   * @param y2 Final Y position
	   * @return the first black point if found, null otherwise
	   */
	      private ResultPoint sampleLine(float x1, float y1, float x2, float y2) {
	  	    // Callers pass diagonals with i of at least 1, so maxd is at least 1 and the division
	  	    // is defined. The end point itself is never sampled.
	  	    int maxd = distance(x1, y1, x2, y2);
	  	    float dx = (x2 - x1) / maxd;
	  	    float dy = (y2 - y1) / maxd;

	      for (int i = 0; i< maxd; i++) {
	       	int posY = round(y1 + i*dy);
	         int posX = round(x1+i*dx);
	    	  
	        if (image.get(posX, posY)) {
		          return new ResultPoint(posX, posY);
	        } 
	      }
	      
	      return null;

	    }

	  /**
	   * Checks whether a horizontal or vertical segment contains a black point.
	   */
	  private boolean containsBlackPoint(int a, int b, int fixed, boolean horizontal) {

	  	  if (horizontal) {
	  	    // Both ends of the segment are inclusive.
	  	    for (int x = a; x <= b; x++) {
	  	      if (image.get(x, fixed)) {
	  	        return true;
	  	      }
	  	    }
	  	  } else {
	  	    for (int y = a; y <= b; y++) {
	  	      if (image.get(fixed, y)) {
	  	        return true;
	  	      }
	  	    }
	  	  }
	  	  return false;

	  }

	  /**
	   * Calculates the distance between two points.
	   */
	  private static int distance(float pointAX, float pointAY, float pointBX, float pointBY) {
	    float xDiff = pointAX - pointBX;
	    float yDiff = pointAY - pointBY;
	    // A diagonal with i = 3 is about 4.24 long and rounds to 4.
	    return round((float) Math.sqrt(xDiff * xDiff + yDiff * yDiff));
	  }
	  
	  private static int round(float d) {
	    // Rounds half up only for non-negative values; the cast truncates toward zero, so -0.7
	    // gives 0.
	    return (int) (d + 0.5f);
	  }

}
