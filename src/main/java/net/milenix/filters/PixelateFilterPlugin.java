/*
 * Pixelate filter: it splits the image into square blocks of pixelSize pixels, averages each
 * block's alpha, red, green and blue, and fills every pixel of that block with the average in a
 * new image from GraphicsUtilities.createEmptyImage. pixelSize comes from the control's slider and
 * is read on each render.
 */
package net.milenix.filters;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;

import javax.swing.JPanel;

import net.milenix.filterManager.FilterProperties;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;
import se.datadosen.util.GraphicsUtilities;

public class PixelateFilterPlugin extends BasicFilter {
	private static final long serialVersionUID = 6592860195353596506L;
	protected int pixelSize = 5; 
	protected PixelateControl pixelateControl;
	
	public PixelateFilterPlugin() {
		name = Msg.getString(this, "filters.pixelate.name");
		shortName = Msg.getString(this, "filters.pixelate.shortName");
		icon = Icons.small("pixelate");
		author = "Alex Example";
        version = "1.0";
        description = Msg.getString(this, "filters.pixelate.description");
        category = FilterProperties.FilterCategory.FUN;
		prescale = false;
		postscale = true;
		
		pixelateControl = new PixelateControl(this);
	}
	
	public JPanel getControls() {
		return pixelateControl;
	}
	
	/**
	 * Returns the given image itself rather than a copy.
	 */
	protected BufferedImage cloneBufferedImage(BufferedImage bi) {
		return bi;
	}
	
	public BufferedImage renderImage(BufferedImage bi) {
		return pixelateImage(bi, pixelSize);
	}
		
	public BufferedImage pixelateImage(BufferedImage bi, int pixelSize) {
		// Zero would divide by zero in the block counts below, so it is treated as 1, which leaves
		// every pixel as its own block.
		if (pixelSize == 0) {
			pixelSize = 1;
		}
		int width = bi.getWidth();
		int height = bi.getHeight();
		BufferedImage out = GraphicsUtilities.createEmptyImage(bi);
		// Rounded up so that a partial strip at the right or bottom edge gets its own block: width
		// 10 and pixelSize 3 give 3 full blocks plus 1, so 4.
		int rasterWidth = width / pixelSize;
		if (width % pixelSize > 0) {
			rasterWidth++;
		}
		int rasterHeight = height / pixelSize;
		if (height % pixelSize > 0) {
			rasterHeight++;
		}
		
		// average the colour of each block and fill the whole block with it
		for (int x = 0; x < rasterWidth; x++) {
			for (int y = 0; y < rasterHeight; y++) {
				int alpha = 0;
				int r = 0;
				int g = 0;
				int b = 0;
				// The block is clipped at the image edge, so averages use the real pixel count: in
				// the example above, the last column has nextX = min(3, 10 - 9) = 1.
				int nextX = Math.min(pixelSize, width - x * pixelSize);
				int nextY = Math.min(pixelSize, height - y * pixelSize);
				int rgb;
				for (int posX = (x * pixelSize); posX < ((x * pixelSize) + nextX);posX++) {
					for (int posY = (y * pixelSize); posY < ((y * pixelSize) + nextY); posY++) {
						try {
							rgb = bi.getRGB(posX, posY);
						} catch (RasterFormatException e) {
							// A pixel whose read raises RasterFormatException is summed as 0,
							// transparent black.
							rgb = 0;
						}
						// The unsigned shift keeps alpha from sign-extending, so an opaque pixel
						// adds 255.
						alpha += (rgb & 0xff000000) >>> 24;
						r += (rgb & 0x00ff0000) >> 16;
						g += (rgb & 0x0000ff00) >> 8;
						b += (rgb & 0x000000ff);
						
					}
				}
								
				// Integer division truncates each average: red values of 255, 255, 0 and 0 over 4
				// pixels give 127.
				alpha /= (nextX * nextY);
				r /= (nextX * nextY);
				g /= (nextX * nextY);
				b /= (nextX * nextY);
				
				// Each average is already between 0 and 255, so the masks only pack the four
				// channels back into one ARGB int.
				rgb = ((alpha & 0x000000ff) << 24) | ((r & 0x000000ff) << 16) | ((g & 0x000000ff) << 8) | (b & 0x000000ff);
				for (int posX = (x * pixelSize); posX < ((x * pixelSize) + nextX);posX++) {
					for (int posY = (y * pixelSize); posY < ((y * pixelSize) + nextY); posY++) {
						try {
							out.setRGB(posX, posY, rgb);
						} catch(RasterFormatException e) {}
					}
				}
			}
		}
		return out;
	}
	
	public void paint(Graphics g) {
		super.paint(g);
	}
	
	public int getPixelSize() {
		return pixelSize;
	}
	
	public void setPixelSize(int pixelSize) {
		this.pixelSize = pixelSize;
	}
}
