package net.milenix.filters;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.milenix.filterManager.FilterProperties;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;

/**
 * Pixelate a region of the image.
 *
 */
public class RegionPixelateFilterPlugin extends BasicFilter {

    private static final long serialVersionUID = 6592860195353596506L;

    protected int pixelSize = 30;

    protected RegionPixelateControl control;
    
    public static final int MODEL_MAX = 100;
    
    // Model dimensions when there is an image to draw on. 
    // The longer image side is MODEL_MAX and the shorter side is scaled
    // by the image aspect ratio.
    int modelWidth;
    int modelHeight;
    
    boolean debug = false;
    
    // The representation of the points that are drawn on. 
    // It holds the points scaled to the model dimension, so they stay valid
    // when the image is displayed at a different size in the preview.
    Set<Point> modelPoints = new HashSet<Point>();
    
    // When drawing or region pixilating, input events come at discrete points. We need
    // to draw a line between there, and here's the last point from where we will.
    Point lastPoint;
    
    public RegionPixelateFilterPlugin() {
        name = Msg.getString(this, "filters.regionPixelate.name");
        shortName = Msg.getString(this, "filters.regionPixelate.shortName");
        icon = Icons.small("region-pixelate");
        author = "Sample Author";
        version = "1.0";
        description = Msg.getString(this, "filters.regionPixelate.description");
        category = FilterProperties.FilterCategory.FUN;

        prescale = false;
        postscale = true;

        control = new RegionPixelateControl(this);
    }

    @Override
    public JPanel getControls() {
        return control;
    }
    
    // Number of grid cells across the image, derived from the model width and the pixel size.
    private int getGridMax(){
        // With the model width at most MODEL_MAX (100), this gives cells of about pixelSize/10
        // model units; for example pixelSize 30 and modelWidth 100 give 33 cells. A pixelSize
        // above 10 * modelWidth makes this 0, and renderImage then divides by zero.
        return 10 * modelWidth / pixelSize;
    }
    
    @Override
    public BufferedImage renderImage(BufferedImage bi) {
        
        int w = bi.getWidth();
        int h = bi.getHeight();
        
        // Compute a model coordinate space for points. We don't know the image dimensions
        // before as there is none chosen, and it can even have different dimensions when
        // shown in preview.
        if( w > h){
            // Integer division truncates the shorter side; a 4000x3000 image gives a 100x75 model.
            modelWidth = MODEL_MAX;
            modelHeight = MODEL_MAX * h / w;
        }
        else {
            modelHeight = MODEL_MAX;
            modelWidth = MODEL_MAX * w / h;
        }
        
        Graphics2D g = bi.createGraphics();

        // The rasterization is done using integer coordinates, which will be
        // limited in precision in a large image. We scale the model coordinates
        // to a rasterization coordinate space that fits the image dimensions, then
        // scale it back when we actually use the coordinate.
        
        Set<Point> renderPoints = new HashSet<Point>();
        
        int gridMax = getGridMax();
        
        // Cell side in image pixels, truncated; for example w 1000 and gridMax 33 give 30, so the
        // cells can stop short of the right edge.
        int side = w/gridMax;
        
        for( Point p : modelPoints){
            // Several model points can fall into one grid cell; the set keeps each cell only once,
            // so it is filled only once.
            renderPoints.add(scale(p, modelWidth, gridMax));
        }
        
        for( Point p : renderPoints){
            // scale up to image coordinates.
            Point ip = scale(p, gridMax, w);
            
            // The colour is sampled before this cell is filled, but cells filled earlier in the
            // loop can already have changed pixels that this sample reads.
            g.setColor(debug ? Color.yellow : getAverageColor(bi, ip.x, ip.y, side, side));
            // One extra pixel on each side covers the gaps left by integer rounding between
            // neighbouring cells.
            g.fillRect(ip.x, ip.y, side+1, side+1);
        }
        
        g.dispose();
        
        return bi;
    }

    private static Color getAverageColor( BufferedImage im, int xoff, int yoff, int w, int h){

        // Clips the sample to the image so cells at the right or bottom edge do not read past the
        // border. If the offset lies beyond the image, the size becomes negative.
        w = Math.min(im.getWidth() - xoff, w);
        h = Math.min(im.getHeight() - yoff, h);

        try {
            // Scan width equals the clipped w, so the pixels are packed row after row with no
            // padding.
            int[] pixels = im.getRGB(xoff, yoff, w, h, null, 0, w);
            long alpha= 0, r = 0, g = 0, b = 0;
            
            for( int rgb : pixels){
                // The unsigned shift keeps alpha from sign-extending, because the top bit of an
                // ARGB int is part of alpha.
                alpha += ((rgb & 0xff000000) >>> 24);
                r += ((rgb & 0x00ff0000) >>> 16);
                g += ((rgb & 0x0000ff00) >>> 8);
                b += (rgb & 0x000000ff);
            }
    
            r /= pixels.length;
            g /= pixels.length;
            b /= pixels.length;
            alpha /= pixels.length;
    
            return new Color( (int) r, (int)g, (int) b, (int) alpha);    
        }
        catch( java.lang.NegativeArraySizeException ex){
            // This is reached when the clipped size is negative, meaning the cell starts outside
            // the image.
            return Color.black;
        }
    }

    @Override
    public void paint(Graphics g) {
        // The base class BasicFilter paints the image preview.
        super.paint(g);
    }

    public int getPixelSize() {
        return pixelSize;
    }

    public void setPixelSize(int pixelSize) {
        this.pixelSize = pixelSize;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        handleDrawing( e);
        // The point is stored after drawing, so the next drag event draws a line from this point.
        lastPoint = e.getPoint();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        handleDrawing( e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Clearing the point stops the next press from connecting to the end of the previous
        // stroke.
        lastPoint = null;
    }
    
    private void handleDrawing( MouseEvent e){
        // Fill if left click, clear if right click.
        if( SwingUtilities.isLeftMouseButton( e)){
            // Mouse points are in preview pixels; setModelPoint and clearModelPoint do the
            // scaling.
            forAllPoints( lastPoint, e.getPoint(), p -> setModelPoint(p));        
        }
        else {
            forAllPoints( lastPoint, e.getPoint(), p -> clearModelPoint(p));        
        }
        renderPreview();
    }

    private static Point scale( Point p, int from, int to){
        return new Point( p.x * to / from, p.y * to / from);
    }
    
    /* This method will call the consumer with both the points from and to,
     * plus some points on the line between to fill in when moving the mouse so 
     * fast that it is not recorded all the points.
     */
    private static void doForAllPoints( Point from, Point to, Consumer<Point> action){
        // Rounding half up moves the midpoint toward the end point. The recursion stops when the
        // midpoint lands on an end point, which happens once the two points are at most one pixel
        // apart on each axis.
        Point middle = new Point((int)((from.x + to.x)/2.0 + 0.5), (int)((from.y + to.y)/2.0 + 0.5));
        action.accept( middle);
        if( !middle.equals( from) && !middle.equals( to)){
            doForAllPoints( from, middle, action);
            doForAllPoints( middle, to, action);
        }
    }

    private static void forAllPoints( Point from, Point to, Consumer<Point> action){
        if( from == null){
            // This is the first event of a stroke, so there is no segment to fill in.
            action.accept(to);
        }
        else {
            doForAllPoints( from, to, action);
        }
    }
    
    private void setModelPoint( Point mousePoint){
        // Points outside the preview are ignored, so a drag that leaves the image adds nothing.
        if( mousePoint.x >= 0 && mousePoint.y >= 0 && mousePoint.x < width && mousePoint.y < height){
            modelPoints.add( scale(mousePoint, width, modelWidth));
        }
    }
    
    private void clearModelPoint( Point mousePoint){
        if( mousePoint.x >= 0 && mousePoint.y >= 0 && mousePoint.x < width && mousePoint.y < height){
            int gridMax = getGridMax();
            
            // Do the whole thing in the rasterization coordinate space.
            Point gridPoint = scale(mousePoint, width, gridMax);
            
            // Clears every model point that renderImage puts into the grid cell under the mouse,
            // so one right click clears the whole cell.
            modelPoints.removeIf(p -> scale(p, modelWidth, gridMax).equals(gridPoint));
        }
    }

    public String getPoints() {
        StringBuilder buf = new StringBuilder();
        buf.append( '[');
        for( Point p : modelPoints){
            buf.append( '[');
            buf.append( p.x);
            buf.append( ',');
            buf.append( p.y);
            buf.append( ']');
            buf.append( ',');
        }
        
        // Removes the trailing comma. With no points it removes the '[' instead, so the result is
        // "]".
        buf.delete( buf.length() -1, buf.length());
        buf.append( ']');
        
        return buf.toString();
    }

    public void setPoints(String points) {
        modelPoints = new HashSet<Point>();
        // Brackets and commas are all delimiters, so only the numbers are read, in x,y pairs; "]"
        // gives an empty set.
        StringTokenizer tokens = new StringTokenizer(points, "[],");
        try {
            while( true){
                modelPoints.add( new Point( Integer.parseInt( tokens.nextToken()), Integer.parseInt( tokens.nextToken())));
            }
        }
        catch( NoSuchElementException e){
            return;
        }
    }

    void reset() {
        modelPoints.clear();
        renderPreview();
    }
}
