package net.milenix.filters;

import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * This filter removes red eyes from the picture. It determines the extent of the
 * red eye using a flood fill algorithm. It thus needs four input parameters: the
 * seed point (centerX, centerY), the boundary of the search region (radius),
 * the conditions for an eye pixel (value1, value2), and a measure for the noise
 * boundary (maxGap). The conditions for an eye color are that the red value is
 * greater than "value1 * (green+blue)". Pixels that are detected as being eye
 * pixels are coloured in.
 * 
 */
public class RedEyeFilter implements Serializable {

	private static final long serialVersionUID = -4523066380283659944L;
	
	private int radius = 20;
	private double value1 = 1, value2 = .6;
	private double valueFactor = .5;
	private int maxGap = 4;
	private int centerX = 0, centerY = 0;
	private int width = 0, height = 0;
	
	protected RedEyeFilter() {
		
	}

	/**
	 * Filter function.
	 * 
	 * @param bi
	 * @return filtered image
	 */
	public BufferedImage filter(BufferedImage bi) {
		// Stored for checkPixel, which treats anything outside these bounds as the end of a search
		// path.
		width = bi.getWidth();
		height = bi.getHeight();
		
		// make sure centerX and centerY are inside bi
		if (centerX > width - 1)
			centerX = width - 1;
		else if (centerX < 0)
			centerX = 0;
		if (centerY > height - 1)
			centerY = height - 1;
		else if (centerY < 0)
			centerY = 0;

		// make sure the parameters are valid
		if (radius < 0)
			radius = 0;
		if (maxGap < 0)
			maxGap = 0;
			
		// check 1st pixel
		boolean left = checkEye(bi, centerX - 1, centerY, 0, 0);
		boolean up = checkEye(bi, centerX, centerY - 1, 1, 0);
		boolean right = checkEye(bi, centerX + 1, centerY, 2, 0);
		boolean down = checkEye(bi, centerX, centerY + 1, 3, 0);
		
		// if pixel is eye, color in the eye
		if (left && up && right && down) {
			colorEye(bi, centerX - 1, centerY, 0, 0);
			colorEye(bi, centerX, centerY - 1, 1, 0);
			colorEye(bi, centerX + 1, centerY, 2, 0);
			colorEye(bi, centerX, centerY + 1, 3, 0);
		}
		
		// also color in centre pixel
		int rgb = bi.getRGB(centerX, centerY);
		// The signed shift can make alpha negative, but the mask at repacking restores the
		// original byte.
		int alpha = (rgb & 0xFF000000) >> 24;
		int r = (rgb & 0x00FF0000) >> 16;
		int g = (rgb & 0x0000FF00) >> 8;
		int b = (rgb & 0x000000FF);
		// Red above value1*(g+b) is replaced by green outright. Red between value2 and value1
		// times (g+b) is blended toward green.
		if (r > (g + b) * value2) {
			if (r > (g + b) * value1)
				r = g;
			else if (r > (g + b) * value2) {
				// This branch only runs when (g+b)*value2 < r <= (g+b)*value1, so the divisor is
				// positive. Example with value1=1, value2=.6, g=50, b=50, r=80:
				// factor=(80-60)/(100-60)=.5, so r=80*.5+50*.5=65.
				double factor = (r - (g + b) * value2)
						/ ((g + b) * value1 - (g + b) * value2);
				r = (int) (r * (1 - factor) + g * factor);
			}
			rgb = (alpha & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8
					| (b & 0xFF);
			bi.setRGB(centerX, centerY, rgb);
		}
		
		return bi;
	}

	/**
	 * Check whether pixel at x,y is an eye pixel.
	 * 
	 * @param bi
	 * @param x
	 * @param y
	 * @param direction
	 *            can be 0, 1, 2 or 3 for left, up, right and down
	 * @param gap
	 *            this should be set to 0 initially
	 * @return true if pixel belongs to a red eye
	 */
	protected boolean checkEye(BufferedImage bi, int x, int y, int direction,
			int gap) {
		int distX = centerX - x;
		int distY = centerY - y;
		int dist = distX * distX + distY * distY;

		int newGap = 0;
		// A non-null result ends this path without vetoing the eye; null means the pixel must be
		// examined.
		Boolean checkPixel = checkPixel(x, y, direction, gap);
		if (checkPixel != null)
			return checkPixel;
		int irgb = bi.getRGB(x, y);
		int r = (irgb & 0x00FF0000) >> 16;
		int g = (irgb & 0x0000FF00) >> 8;
		int b = (irgb & 0x000000FF);
		boolean redPixel = false;
		// The same threshold as colorEye, between value2 and value1 (.8 with the defaults).
		if (r > (g + b) * (value2 * valueFactor + value1 * (1 - valueFactor))) {
			redPixel = true;
			newGap = 0;
		} else
			newGap = gap + 1;

		// Past the radius, a red pixel means the eye spills over the boundary, so the search
		// fails. A non-red pixel closes the path.
		if (dist > radius * radius) {
			if (redPixel)
				return false;
			else
				return true;
		}

		// if we are travelling vertically and x == centerX or we are
		// travelling horizontally and y == centerY
		boolean goCenter = ((direction % 2) == 1 && x == centerX)
				|| (((direction % 2) == 0 && y == centerY));

		// if the pixel lies on the left-hand side of the travel direction
		boolean goLeft = (direction == 0 && (centerY - y) < 0)
				|| (direction == 1 && (centerX - x) > 0)
				|| (direction == 2 && (centerY - y) > 0)
				|| (direction == 3 && (centerX - x) < 0);

		// step moves along the travel direction and side points to its left, so -side points to
		// its right.
		int sideX, sideY, stepX, stepY;
		if (direction == 0) {
			sideX = 0;
			sideY = 1;
			stepX = -1;
			stepY = 0;
		} else if (direction == 1) {
			sideX = -1;
			sideY = 0;
			stepX = 0;
			stepY = -1;
		} else if (direction == 2) {
			sideX = 0;
			sideY = -1;
			stepX = 1;
			stepY = 0;
		} else {
			sideX = 1;
			sideY = 0;
			stepX = 0;
			stepY = 1;
		}

		// On the axis through the centre the search fans out three ways. Off the axis it only
		// moves sideways, away from the axis, and checkPixel keeps it inside this direction's
		// zone.
		boolean left = true, main = true, right = true;
		if (goLeft || goCenter)
			left = checkEye(bi, x + sideX, y + sideY, direction, newGap);
		if (goCenter)
			main = checkEye(bi, x + stepX, y + stepY, direction, newGap);
		if (!goLeft || goCenter)
			right = checkEye(bi, x - sideX, y - sideY, direction, newGap);

		if (left && main && right) {
			return true;
		} else {
			// A failure reaching a pixel that follows a non-red one (gap > 0) is absorbed. Only a
			// failure arriving just after a red pixel is passed on.
			if (gap > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Check whether the pixel is inside the image area, whether the gap is
	 * still small enough and whether the pixel lies in the zone of the given
	 * direction.
	 * 
	 * @param x
	 * @param y
	 * @param direction
	 * @param gap
	 * @return null if the pixel has to be examined, true otherwise
	 */
	protected Boolean checkPixel(int x, int y, int direction, int gap) {
		// If gap is too big, abort.
		if (gap > maxGap)
			return true;

		// don't check pixel outside of image
		else if (x < 0 || y < 0 || x > width - 1 || y > height - 1)
			return true;

		// pixels on the axes through the centre pixel are not restricted to a zone
		else if (!(x == centerX || y == centerY)) {
			// check if pixel travels in direction direction
			// for this, calculate angle between centre pixel and current pixel
			double angle = Math.toDegrees(Math.atan(((double) (centerY - y))
					/ (x - centerX)));

			// calculate the resulting angle taking into account that
			// atan is only defined for (-90, 90)
			angle += 180 * (.5 - (x - centerX) / Math.abs(x - centerX) * .5);
			// Only pixels right of and below the centre reach this, e.g. -45 becomes 315.
			if (angle < 0)
				angle = 360 + angle;

			// check if angle belongs to the right zone
			if (!(angle < 45 && direction == 2))
				if (!(angle >= 45 && angle <= 135 && direction == 1))
					if (!(angle > 135 && angle < 225 && direction == 0))
						if (!(angle >= 225 && angle <= 315 && direction == 3))
							if (!(angle > 315 && direction == 2))
								return true;
		}
		return null;
	}

	/**
	 * Check whether pixel at x,y is an eye pixel and replace the colours if it
	 * is. Otherwise actually do the same as checkEye.
	 * 
	 * @param bi
	 * @param x
	 * @param y
	 * @param direction
	 *            can be 0, 1, 2 or 3 for left, up, right and down
	 * @param gap
	 *            this should be set to 0 initially
	 * @return true if pixel belongs to a red eye
	 */
	protected boolean colorEye(BufferedImage bi, int x, int y, int direction,
			int gap) {
		int distX = centerX - x;
		int distY = centerY - y;
		int dist = distX * distX + distY * distY;
		int newGap = 0;
		Boolean checkPixel = checkPixel(x, y, direction, gap);
		if (checkPixel != null)
			return checkPixel;
		int rgb = bi.getRGB(x, y);
		int alpha = (rgb & 0xFF000000) >> 24;
		int r = (rgb & 0x00FF0000) >> 16;
		int g = (rgb & 0x0000FF00) >> 8;
		int b = (rgb & 0x000000FF);
		boolean redPixel = false;
		// The threshold lies between value1 and value2, so every pixel counted as red here also
		// passes the recolouring test below.
		if (r > (g + b) * (value2 * valueFactor + value1 * (1 - valueFactor))) {
			redPixel = true;
			newGap = 0;
		} else
			newGap = gap + 1;

		if (dist > radius * radius) {
			if (redPixel)
				return false;
			else
				return true;
		}

		// if we are travelling vertically and x == centerX or we are
		// travelling horizontally and y == centerY
		boolean goCenter = ((direction % 2) == 1 && x == centerX)
				|| (((direction % 2) == 0 && y == centerY));

		// if the pixel lies on the left-hand side of the travel direction
		boolean goLeft = (direction == 0 && (centerY - y) < 0)
				|| (direction == 1 && (centerX - x) > 0)
				|| (direction == 2 && (centerY - y) > 0)
				|| (direction == 3 && (centerX - x) < 0);

		int sideX, sideY, stepX, stepY;
		if (direction == 0) {
			sideX = 0;
			sideY = 1;
			stepX = -1;
			stepY = 0;
		} else if (direction == 1) {
			sideX = -1;
			sideY = 0;
			stepX = 0;
			stepY = -1;
		} else if (direction == 2) {
			sideX = 0;
			sideY = -1;
			stepX = 1;
			stepY = 0;
		} else {
			sideX = 1;
			sideY = 0;
			stepX = 0;
			stepY = 1;
		}

		boolean left = true, main = true, right = true;
		if (goLeft || goCenter)
			left = colorEye(bi, x + sideX, y + sideY, direction, newGap);
		if (goCenter)
			main = colorEye(bi, x + stepX, y + stepY, direction, newGap);
		if (!goLeft || goCenter)
			right = colorEye(bi, x - sideX, y - sideY, direction, newGap);

		// Colouring happens after the recursion returns, so a pixel changes only when every branch
		// beyond it accepted. Non-red gap pixels above value2 are blended too.
		if (left && main && right) {
			if (r > (g + b) * value2) {
				if (r > (g + b) * value1)
					r = g;
				else if (r > (g + b) * value2) {
					double factor = (r - (g + b) * value2)
							/ ((g + b) * value1 - (g + b) * value2);
					r = (int) (r * (1 - factor) + g * factor);
				}
				rgb = (alpha & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8
						| (b & 0xFF);
				bi.setRGB(x, y, rgb);
			}
			return true;
		} else {
			if (gap > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getX() {
		return centerX;
	}

	/**
	 * Same field as setCenterX; setY likewise shares centerY.
	 */
	public void setX(int x) {
		this.centerX = x;
	}

	public int getY() {
		return centerY;
	}

	public void setY(int y) {
		this.centerY = y;
	}

	public double getValue1() {
		return value1;
	}

	public void setValue1(double value1) {
		this.value1 = value1;
	}

	public double getValue2() {
		return value2;
	}

	public void setValue2(double value2) {
		this.value2 = value2;
	}
	
	public int getMaxGap() {
		return maxGap;
	}
	
	public void setMaxGap(int maxGap) {
		this.maxGap = maxGap;
	}

	public double getValueFactor() {
		return valueFactor;
	}

	public void setValueFactor(double valueFactor) {
		this.valueFactor = valueFactor;
	}

	public int getCenterX() {
		return centerX;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
