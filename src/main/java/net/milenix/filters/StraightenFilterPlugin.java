package net.milenix.filters;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.milenix.filterManager.FilterProperties;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.ModifiesSize;
import se.datadosen.milenix.Msg;
import se.datadosen.util.GraphicsUtilities;

/**
 * Rotates the image by angle_out and fills the uncovered areas with color. resizeOption decides
 * whether the result is cropped, kept at the source size or enlarged to the rotated bounding box.
 */
public class StraightenFilterPlugin extends BasicFilter implements ModifiesSize {

	private static final long serialVersionUID = 3126311644370597656L;

	protected StraightenControl straightenControl;
	protected Color color = Color.WHITE;
	protected double angle = 0.0;
	protected double angle_out = 0.0;
	protected boolean random = false;
	protected boolean antialias = true;//anti-aliasing is disabled while dragging
	protected boolean user_rotating = false;
	protected boolean showGrid = true;

	protected int orientationWidth; //for custom painting
	protected int orientationHeight;

	protected int startX;//start of mouse-drag
	protected int startY;
	protected int currentX;//end of mouse-drag
	protected int currentY;

	public static final int RESIZE_CROPPING = 0;
	public static final int RESIZE_KEEP_SIZE = 1;
	public static final int RESIZE_ENLARGE = 2;

	protected int resizeOption = RESIZE_CROPPING;

	//initial width and height of the panel
	protected int initalPanelWidth = 400;
	protected int initalPanelHeight = 400;

	//number of lines of grid
	protected final int guidelinesVertical = 16;
	protected final int guidelinesHorizontal = 16;



	public StraightenFilterPlugin() {
		//set the generic stuff
		this.name = Msg.getString(this, "filters.straighten.name");
		this.shortName = Msg.getString(this, "filters.straighten.shortName");
		this.icon = Icons.small("straighten");
		this.author = "Alex Example";
		this.version = "1.0";
		this.description = Msg.getString(this, "filters.straighten.description");
		this.category = FilterProperties.FilterCategory.BASIC;
		this.prescale = true;
		this.postscale = false;

		straightenControl = new StraightenControl(this);
	}

	/**
	 * Gets the controls to display in the Filters Management panel
	 * @return JPanel containing the controls
	 */
	public JPanel getControls() {
		//request Focus...
		SwingUtilities.invokeLater(() -> straightenControl.angleSpinner.requestFocusInWindow());
		return straightenControl;
	}

	/**
	 * Do the straightening operation, the output is based on the size of the inputImage.
	 * 
	 * Note: I use many Math.abs() to ensure that the algorithm always works on positive angles
	 * 
	 * @param bi The original image.
	 * @return The rotated image, with empty areas painted with the selected color. Its size
	 * 		depends on the selected resize option.
	 */
	@SuppressWarnings("unused")
	public BufferedImage renderImage(BufferedImage bi) {
		//rotational angle of the image
		angle_out = checkAngle(angle_out);

		int w = bi.getWidth();
		int h = bi.getHeight();

		//dimensions of the canvas that will be used to rotate the image
		double segment1Width = Math.abs(h * Math.sin(Math.toRadians(angle_out)));
		double segment2Width = Math.abs(w * Math.cos(Math.toRadians(angle_out)));		
		double segment1Height = Math.abs(h * Math.cos(Math.toRadians(angle_out)));
		double segment2Height = Math.abs(w * Math.sin(Math.toRadians(angle_out)));	
		// Bounding box of the rotated image. Example 400x300 at 30 degrees: 300*0.5 + 400*0.866 =
		// 496 wide, 300*0.866 + 400*0.5 = 459 high.
		int newW = (int)(segment1Width + segment2Width);
		int newH = (int)(segment1Height + segment2Height);

		BufferedImage out; //the output of this operation

		if (resizeOption == RESIZE_CROPPING) {			
			//determine shorter side of the image
			int smallerSide = 0;
			int largerSide = 0; 
			if (w < h) {
				smallerSide = bi.getWidth();
				largerSide = bi.getHeight();
			} else {
				smallerSide = bi.getHeight();
				largerSide = bi.getWidth();
			}

			double absAngle_out = Math.abs(angle_out);
			// For angles of 91 degrees and up, (int)(abs - 1) / 90 becomes 1 and the angle is
			// mirrored to 180 - abs, e.g. 120 -> 60. Below 91 it stays abs, since (int) truncates
			// toward zero even for abs < 1.
			final double angleA = Math.toRadians(absAngle_out - (int)(absAngle_out - 1) / 90 * 2 * (absAngle_out - 90));
			final double angleB = Math.atan((double)largerSide/smallerSide);
			final double angleC = angleB - angleA;
			// The crop keeps the source aspect ratio. Example 400x300 at 10 degrees: angleB =
			// atan(4/3) = 53.13, angleC = 43.13, diagonal = 300 / 0.7298 = 411.1, which gives
			// 328x246 below.
			final double diagonal = smallerSide/Math.cos(angleC);

			//formula to calculate largest cutting rectangle from a source image
			double unroundedWidth = 0;
			double unroundedHeight = 0;
			if (w < h) {
				unroundedWidth = diagonal * Math.cos(angleB);
				unroundedHeight = diagonal * Math.sin(angleB);
			} else {
				unroundedWidth = diagonal * Math.sin(angleB);
				unroundedHeight = diagonal * Math.cos(angleB);
			}

			//size of the cutting rectangle
			int cuttingWidth = (int)unroundedWidth;
			int cuttingHeight = (int)unroundedHeight;

			//position of the top left corner of the cutting rectangle
			int positionX = (int)(orientationWidth * 0.5 - unroundedWidth  / 2);
			int positionY = (int)(orientationHeight * 0.5 - unroundedHeight  / 2);


			// While dragging, the canvas stays at the size captured in mousePressed, so the
			// preview does not change size under the mouse.
			if (user_rotating) {
				//if the user is rotating, keep same size for simplicity

				out = GraphicsUtilities.createEmptyImage(orientationWidth, orientationHeight, bi);
					Graphics2D g = out.createGraphics();
					g.setColor(color);
					g.fillRect(0, 0, orientationWidth, orientationHeight);

					g.rotate(Math.toRadians(angle_out), orientationWidth / 2, orientationHeight / 2); //rotation
					g.drawImage(bi, (orientationWidth - w) / 2, (orientationHeight - h) / 2, null); //image is in center
					g.dispose();
				
				//draw cutting rectangle
				//not optimal: 2 Graphics Objects will be created
				Graphics g2 = out.getGraphics();
				g2.setColor(Color.DARK_GRAY);
				g2.drawRect(positionX, positionY, cuttingWidth, cuttingHeight);
				g2.fillOval(newW - (int)segment1Width, newH - (int)segment1Height, 3, 3);

			} else {
				//setting the size of the cutting rectangle
				out = GraphicsUtilities.createEmptyImage(cuttingWidth, cuttingHeight, bi);
					Graphics2D g = out.createGraphics(); //center in the image with background
					if (antialias)
						g.setRenderingHint(
								RenderingHints.KEY_INTERPOLATION,
								RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					g.setColor(color);
					g.fillRect(0, 0, cuttingWidth, cuttingHeight);
					g.rotate(Math.toRadians(angle_out), cuttingWidth/2, cuttingHeight/2); //rotation
					g.drawImage(bi,(cuttingWidth - w)/2 , (cuttingHeight - h)/2 , null); //image is in center
					g.dispose();
			}

		} else if (resizeOption == RESIZE_KEEP_SIZE) {
			//keep the image the same size
			
			out = GraphicsUtilities.createEmptyImage(w, h, bi);
			Graphics2D g = out.createGraphics();
			if (antialias)
				g.setRenderingHint(
						RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BICUBIC);

			g.setColor(color);
			g.fillRect(0, 0, w, h);
			g.rotate(Math.toRadians(angle_out), w/2, h/2); //rotation
			// The canvas is the same size as the source, so drawing at 0,0 centres it. The
			// rotation is about the centre, and the corners are cut off.
			g.drawImage(bi, 0, 0, null); //draw image
			g.dispose();
		} else {
			//rotate image -> growing size of the canvas
			if (user_rotating) {
				//if the user is rotating, keep same size for simplicity
				
				out = GraphicsUtilities.createEmptyImage(orientationWidth, orientationHeight, bi);
				
				Graphics2D g = out.createGraphics();
				g.setColor(color);
				g.fillRect(0, 0, orientationWidth, orientationHeight);
				
				g.rotate(Math.toRadians(angle_out), orientationWidth / 2, orientationHeight / 2); //rotation
				g.drawImage(bi, (orientationWidth - w) / 2, (orientationHeight - h) / 2, null); //image is in center
				g.dispose();
			}else {
				out = GraphicsUtilities.createEmptyImage(newW, newH, bi);
				Graphics2D g = out.createGraphics(); //center in the image with background
				if (antialias)
					g.setRenderingHint(
							RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g.setColor(color);
				g.fillRect(0, 0, newW, newH);
				g.rotate(Math.toRadians(angle_out), newW / 2, newH / 2); //rotation
				g.drawImage(bi,(newW - w)/2 , (newH - h)/2 , null); //image is in center
				g.dispose();
			}

		}
		return out;
	}


	/**
	 * Great for guidance when straightening images
	 */
	public void paint(Graphics g) {
		if (showGrid) {
			g.setColor(new Color(200, 200, 200, 150));

			//vertical
			for (int i = 0; i < guidelinesVertical; i ++) {
				// Multiplying before dividing spreads the lines evenly. Width 400 gives x = 0, 25,
				// ..., 375, and no line is drawn at the right edge.
				g.drawLine(i*outputImage.getWidth() / guidelinesVertical, 
						0, 
						i*outputImage.getWidth() / guidelinesVertical, 
						outputImage.getHeight());
			}

			//horizontal
			for (int i = 0; i < guidelinesHorizontal; i ++) {
				g.drawLine(0, 
						i*outputImage.getHeight() / guidelinesHorizontal, 
						outputImage.getWidth(), 
						i*outputImage.getHeight() / guidelinesHorizontal);
			}
		}
		if (user_rotating) {
			//draw a line to the center of the image
			
			g.setColor(Color.DARK_GRAY);
			g.drawLine(startX, startY, outputImage.getWidth() / 2, outputImage.getHeight() / 2);
			g.drawLine(currentX, currentY, outputImage.getWidth() / 2, outputImage.getHeight() / 2);
		}
	}

	//begin functions to change the filter value
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Stores the raw angle for the controls and the normalised one for rendering, then redraws.
	 */
	public void adjustAngle(double angle) {
		this.angle = angle;
		this.angle_out = checkAngle(angle);
		renderPreview();
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public void adjustRandom(boolean random) {
		this.random = random;
		if(random) {
			// Uniform value in [-|angle|, |angle|), e.g. angle 10 gives -10..10. The result
			// replaces angle, so the next call uses it as the new bound.
			this.angle = Math.random() * Math.abs(this.angle) * 2 - Math.abs(this.angle);
		}
		//update the value and the slider without firing a stateChangedEvent
		straightenControl.updateAngle(angle);
		this.angle_out = checkAngle(angle);
		renderPreview();
	}

	public void setRandom(boolean random) {
		this.random = random;
	}

	public void setResizeOption(int resizeOption) {
		this.resizeOption = resizeOption;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}
	//end functions to change the filter value


	//begin functions for manual image-rotation
	@Override
	public void mouseEntered(MouseEvent evt) {
		filterManager.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent evt) {
		filterManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	@Override
	public void mousePressed(MouseEvent evt) {
		// Interpolation is switched off during the drag for faster previews. mouseReleased
		// switches it back on for the final render.
		antialias = false;
		user_rotating = true;
		// Fixes the canvas size for the whole drag. calculateAngle measures relative to the centre
		// of this size.
		orientationWidth = outputImage.getWidth();
		orientationHeight = outputImage.getHeight();

		startX = evt.getX();
		startY = evt.getY();

		// Nudging a point off the centre keeps the slope denominators in calculateAngle non-zero
		// and the vector lengths above zero. Otherwise m1 would be infinite or cos_a would be NaN.
		if (startX - outputImage.getWidth() / 2 == 0) {
			startX += 1;
		}
		if (startY - outputImage.getHeight() / 2 == 0) {
			startY += 1;
		}

		currentX = evt.getX();
		currentY = evt.getY();

		this.renderPreview();
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		antialias = true;
		user_rotating = false;
		currentX = evt.getX();
		currentY = evt.getY();
		
		calculateAngle();
		// Commits the dragged result, so the next drag starts from here.
		this.angle = angle_out;
		
		this.renderPreview();
	}

	@Override
	public void mouseDragged(MouseEvent evt) {
		currentX = evt.getX();
		currentY = evt.getY();
		calculateAngle();
		this.renderPreview();
	}

	//check for 360-degree turns
	protected double checkAngle(double angle) {
		// Maps any angle into [-180, 180). Adding 360 + 180 keeps the operand of the second %
		// positive, e.g. 190 -> -170, -190 -> 170, 180 -> -180.
		return (angle % 360 + 360 +180) % 360 - 180;
	}


	protected void calculateAngle() {
		double angleChanged = 0.0;
		
		// Same centre nudge as in mousePressed. This must happen before the vectors and slopes are
		// computed.
		if (currentX - outputImage.getWidth() / 2 == 0) {
			currentX += 1;
		}
		if (currentY - outputImage.getHeight() / 2 == 0) {
			currentY += 1;
		}		
				
		//coordinates
		int x1 = startX - orientationWidth / 2;
		int y1 = startY - orientationHeight / 2;
		int x2 = currentX - orientationWidth / 2;
		int y2 = currentY - orientationHeight / 2;

		/*
		 * Vektorenrechnung aus der Oberstufe
		 * Cosinus von zwischen den Vektoren mit diesen 2 Koordinaten
		 */
		double cos_a = (x1 * x2 + y1 * y2)
				/ (Math.sqrt(x1 * x1 + y1 * y1) * Math.sqrt(x2 * x2 + y2 * y2));

		// Rounding can put cos_a just past 1 or -1 on one ray, where acos would give NaN.
		angleChanged = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos_a))));

		//distinguish between linke und rechte Seite der Geraden
		//(Additionstheorem (Winkelfunktionen) aus der Oberstufe)
		double m1 = (double)(startY - orientationHeight / 2) / (startX - orientationWidth / 2);
		double m2 = (double)(currentY - orientationHeight / 2) / (currentX - orientationWidth / 2);
		double tan = (m2 - m1) / (1 + m2 * m1); //Zähler und Nenner!
		double angleChanged2 = Math.toDegrees(Math.atan(tan));

		// acos gives only the size of the turn (0..180) and atan gives the side but folds into
		// -90..90. Past 90 degrees the atan sign is inverted, which is why the second test flips
		// the condition.
		if(  ((angleChanged2 < 0.0) && (angleChanged < 90.0))
				||   //ordinary addition
				((angleChanged2 > 0.0) && (angleChanged > 90.0))) {
			//negating the result
			angleChanged = -angleChanged;
		}

		//angle_out contains the cumulated angle
		angle_out = checkAngle(angle + angleChanged);
				
		//update spinner, angle_out is stored and used by renderImage(bufferedimage)
		straightenControl.updateAngle(angle_out);
	}

	//begin functions for keyboard-control
	@Override
	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_RIGHT
				|| evt.getKeyCode() == KeyEvent.VK_KP_RIGHT) {
			// angle itself is not normalised here; only angle_out is wrapped into [-180, 180).
			angle = angle + 1.0;

			straightenControl.updateAngle(angle); //update without fireing event
			angle_out = checkAngle(angle);
			renderPreview();
		}
		else
			if (evt.getKeyCode() == KeyEvent.VK_LEFT
					|| evt.getKeyCode() == KeyEvent.VK_KP_LEFT) {
				angle = angle - 1.0;
				straightenControl.updateAngle(angle); //update without fireing event

				angle_out = checkAngle(angle);
				renderPreview();
			}
			else
				if (evt.getKeyCode() == KeyEvent.VK_1
						|| evt.getKeyCode() == KeyEvent.VK_NUMPAD1) {
					resizeOption = RESIZE_KEEP_SIZE;
					straightenControl.setResizeOption(resizeOption);
					renderPreview();
				}
				else
					if (evt.getKeyCode() == KeyEvent.VK_2
							|| evt.getKeyCode() == KeyEvent.VK_NUMPAD2) {
						resizeOption = RESIZE_CROPPING;
						straightenControl.setResizeOption(resizeOption);
						renderPreview();
					}
					else
						if (evt.getKeyCode() == KeyEvent.VK_3
						|| evt.getKeyCode() == KeyEvent.VK_NUMPAD3) {
							resizeOption = RESIZE_ENLARGE;
							straightenControl.setResizeOption(resizeOption);
							renderPreview();
						}
	}

	@Override
	public void setPreviewImage(BufferedImage bi) {
		inputImage = filterManager.cloneBufferedImage(bi);
		this.width = bi.getWidth();
		this.height = bi.getHeight();
		renderPreview();
	}

	//begin getters and setters
	public double getAngle_out() {
		return angle_out;
	}

	public void setAngle_out(double angle_out) {
		this.angle_out = angle_out;
	}

	public boolean isAntialias() {
		return antialias;
	}

	public void setAntialias(boolean antialias) {
		this.antialias = antialias;
	}

	public boolean isUser_rotating() {
		return user_rotating;
	}

	public void setUser_rotating(boolean user_rotating) {
		this.user_rotating = user_rotating;
	}

	public int getOrientationWidth() {
		return orientationWidth;
	}

	public void setOrientationWidth(int orientationWidth) {
		this.orientationWidth = orientationWidth;
	}

	public int getOrientationHeight() {
		return orientationHeight;
	}

	public void setOrientationHeight(int orientationHeight) {
		this.orientationHeight = orientationHeight;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getCurrentX() {
		return currentX;
	}

	public void setCurrentX(int currentX) {
		this.currentX = currentX;
	}

	public int getCurrentY() {
		return currentY;
	}

	public void setCurrentY(int currentY) {
		this.currentY = currentY;
	}

	public int getInitalPanelWidth() {
		return initalPanelWidth;
	}

	public void setInitalPanelWidth(int initalPanelWidth) {
		this.initalPanelWidth = initalPanelWidth;
	}

	public int getInitalPanelHeight() {
		return initalPanelHeight;
	}

	public void setInitalPanelHeight(int initalPanelHeight) {
		this.initalPanelHeight = initalPanelHeight;
	}

	public Color getColor() {
		return color;
	}
	
	public double getAngle() {
		return angle;
	}

	public boolean isRandom() {
		return random;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public int getResizeOption() {
		return resizeOption;
	}

	public int getGuidelinesVertical() {
		return this.guidelinesVertical;
	}
	
	public int getGuidelinesHorizontal() {
		return this.guidelinesHorizontal;
	}

	@SuppressWarnings("unused")
	@Override
	public Dimension getModifiedSize(Dimension dim, Map options) {
		//output: new size after rotation

		angle_out = checkAngle(angle_out);
		int w = dim.width;
		int h = dim.height;
		
		//dimensions of the canvas that will be used to rotate the image
		double segment1Width = Math.abs(h * Math.sin(Math.toRadians(angle_out)));
		double segment2Width = Math.abs(w * Math.cos(Math.toRadians(angle_out)));		
		double segment1Height = Math.abs(h * Math.cos(Math.toRadians(angle_out)));
		double segment2Height = Math.abs(w * Math.sin(Math.toRadians(angle_out)));	
		int newW = (int)(segment1Width + segment2Width);
		int newH = (int)(segment1Height + segment2Height);
		
		if (resizeOption == RESIZE_CROPPING) {			
			//determine shorter side of the image
			int smallerSide = 0;
			if (dim.width < dim.height) {
				smallerSide = dim.width;
				
			} else {
				smallerSide = dim.height;
			}

			double absAngle_out = Math.abs(angle_out);
			final double angleA = Math.toRadians(absAngle_out - (int)(absAngle_out - 1) / 90 * 2 * (absAngle_out - 90));
			// The same angleB and width/height formulas as renderImage, for landscape and
			// portrait, so the reported size matches the rendered crop.
			final double angleB = Math.atan((double)Math.max(w, h)/smallerSide);
			final double angleC = angleB - angleA;
			final double diagonal = smallerSide/Math.cos(angleC);

			//size of the cutting rectangle
			int cuttingWidth = (int)(diagonal * (w < h ? Math.cos(angleB) : Math.sin(angleB)));
			int cuttingHeight = (int)(diagonal * (w < h ? Math.sin(angleB) : Math.cos(angleB)));
			return new Dimension(cuttingWidth, cuttingHeight);
		} else if (resizeOption == RESIZE_KEEP_SIZE) {
			return dim;
		}
		return new Dimension(newW, newH);
	}

}
