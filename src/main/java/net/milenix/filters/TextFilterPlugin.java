/*
 * Draws one or more text boxes over an image. The boxes live in objectVector, with the newest at
 * index 0, and the selected one is held in resizableObject. init resets the list to a single box,
 * and addObject puts a new box at the front, selects it, syncs the control panel and refreshes the
 * preview. paint and renderImage walk the list from its end back to index 0, so the newest box is
 * drawn last and lands on top. renderPreview draws onto a copy of the input image; renderImage
 * resizes every box to the target image and draws straight into it.
 */
package net.milenix.filters;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.milenix.filterManager.FilterProperties;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;

/**
 * 
 * A filter to draw text.
 *
 */
public class TextFilterPlugin extends MultipleResizableBoxPanel {

    private static final long serialVersionUID = -2877909947583115228L;
	// Controls for the text modification.
    protected TextControl textControl;
    
    /**
     * Always the most recently created box; getTextBox instead returns the currently selected
     * object, which may be a different box.
     */
    protected TextBox textBox = new TextBox(); 
    
    /**
     * Default Ctor.
     */
    public TextFilterPlugin() {
        super();        
        name = Msg.getString(this, "filters.text.name");
        shortName = Msg.getString(this, "filters.text.shortName");
        icon = Icons.small("text");
        author = "Sam Placeholder";
        version = "1.1";
        description = Msg.getString(this, "filters.text.description");
        category = FilterProperties.FilterCategory.BASIC;
        prescale = false;
        postscale = true;
        namePrefix = "Text Box ";
        textControl = new TextControl(this);
        // One TextControl instance fills all three control roles, so every control call from the
        // superclass reaches the same panel.
        multipleResizableObjectControl = textControl;
        multipleResizableBoxControl = textControl;
        resizableObjectControl = textControl;
        emptyClickCreatesNewObject = true;
    }
    
    /** {@inheritDoc} */   
    @Override
    public void init() { 
        // Create a new text box.
        textBox = new TextBox();
        // The first box takes the current counter value; addObject increments it first, so each
        // added box gets a name of its own.
        textBox.setName(namePrefix + counter);
        textBox.setParentPanel(this);
        // Clearing first means a repeated init leaves exactly one box rather than adding to old
        // ones.
        objectVector.clear();
        objectVector.add(textBox);
        resizableBox = textBox; 
        resizableObject = resizableBox;
        hoveredOverObject = resizableObject;
    }
    
    /** {@inheritDoc} */    
    @Override
    public JPanel getControls() {
        return textControl;
    }
    
    /** {@inheritDoc} */ 
    @Override
    public void addObject() {
        // Set the state of old resizable object.
        resizableObject.setState(ResizableObject.NONE);
        // The new box is sized to the panel's current width and height.
        textBox = new TextBox(width, height);
        textBox.setName(namePrefix + ++counter);
        textBox.setParentPanel(this);
        
        // Set this text object as initial.
        textBox.setInitial(true);
        // Index 0 is painted last, so the new box appears above all older ones.
        objectVector.add(0, textBox);    
        resizableBox = textBox;
        resizableObject = textBox;
        
        // Adjust the resizable object in the control.
        multipleResizableObjectControl.adjustResizableObject(resizableObject);
        renderPreview();
    }
    
    public TextBox getTextBox() {
        // The cast holds because init and addObject only ever add TextBox objects.
        return (TextBox)resizableObject;
    }
    
    /** {@inheritDoc} */    
    @Override
    public void paint(Graphics g) { 
    	for (int i = 0; i < objectVector.size(); i++){
            // Only the selected box gets the outlined rendering, and only while outlineSelected is
            // set; every other box is painted plainly.
            if ((objectVector.get(objectVector.size()-1-i) == resizableObject) && outlineSelected) {
                ((TextBox)resizableObject).paintSelected(g);
            }
            else {
                objectVector.get(objectVector.size()-1-i).paint(g);            
            }
        }
    }    
   
    /** {@inheritDoc} */ 
    @Override
    public void renderPreview() { 
        // Each preview starts from a fresh copy, so earlier drawings never pile up on the input
        // image.
        outputImage = cloneBufferedImage(inputImage);
        paint(outputImage.getGraphics());
        filterManager.setGUIImage(outputImage);              
    }
    
    /** {@inheritDoc} */  
    @Override
    public BufferedImage renderImage(BufferedImage bi) {    

        Graphics g = bi.getGraphics();
        for (int i = 0; i < objectVector.size(); i++) {
        	// Every box is resized to the final image's dimensions before drawing, which changes
        	// the box's own state.
        	objectVector.get(objectVector.size()-1-i).setHeight(bi.getHeight()); 
        	objectVector.get(objectVector.size()-1-i).setWidth(bi.getWidth());
        	((TextBox)objectVector.get(objectVector.size()-1-i)).prepareTextDrawing(g,true);
        	((TextBox)objectVector.get(objectVector.size()-1-i)).drawText(g);
        }
        g.dispose();
        return bi;
    }    
    
    public void setTextBox(TextBox textBox){
        this.textBox = textBox;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setPreviewImage(BufferedImage bi) {
        super.setPreviewImage(bi);
        
        // Adjust the selected text box in the control to the new preview image
        textControl.adjustTextBox(getTextBox()); 
    }
    
    /** {@inheritDoc} */ 
    @Override
    public void dispose() {
        super.dispose();
        textControl.dispose();
    }
}
