package net.milenix.filters;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import se.datadosen.util.GraphicsUtilities;

/**
 * This panel extends ResizableObjectPanel to handle multiple ResizableObjects.
 *
 */
public class MultipleResizableObjectPanel extends ResizableObjectPanel {
	private static final long serialVersionUID = -7820278572564980535L;
	protected MultipleResizableObjectControl multipleResizableObjectControl;
	protected String namePrefix = "Resizable Object ";
	protected int counter = 0;
	protected boolean outlineSelected = true;
	protected boolean paintOnlySelected = false;
	protected boolean applyFilter = false;
	protected boolean emptyClickCreatesNewObject = false;
	/**
	 * Holds every object, newest first; addObject inserts at index 0, so index 0 is the most
	 * recently added object.
	 */
	protected Vector<ResizableObject> objectVector;
	/**
	 * The object whose state was last reset on hover; it is reset to state NONE before another
	 * object takes its place.
	 */
	protected ResizableObject hoveredOverObject;
	
	public MultipleResizableObjectPanel() {
		name = "MultipleResizableObjectPanel";
		author = "Alex Example";
		version = "1.0";
		description = "This is just for inheriting for other filters. This is not applieable.";
		prescale = false;
		postscale = false;
		
		multipleResizableObjectControl = new MultipleResizableObjectControl(this);
		
		objectVector = new Vector<ResizableObject>();
		objectVector.add(resizableObject);
		// The first object takes suffix 0 and counter moves to 1, so later objects are named from
		// 1 upward and names stay distinct unless setCounter rewinds the counter.
		resizableObject.setName(namePrefix + counter);
		counter++;
		hoveredOverObject = resizableObject;
		applyFilter = true;
	}
	
	public JPanel getControls() {
		return multipleResizableObjectControl;
	}
	
	protected List<ResizableObject> getObjects() {
		return objectVector;
	}
	
	/**
	 * Adds nothing while the selected object is still initial, so at most one untouched object
	 * exists at a time.
	 */
	public void addObject() {
		if (!resizableObject.isInitial()) {
			// Returns the object being deselected to state NONE before the selection moves to the
			// new one.
			resizableObject.setState(ResizableObject.NONE);
			resizableObject = new ResizableObject(width, height);
			resizableObject.setParentPanel(this);
			objectVector.add(0, resizableObject);
			resizableObject.setName(namePrefix + counter);
			multipleResizableObjectControl.adjustResizableObject(resizableObject);
			counter++;
		}
	}
	
	/**
	 * Selects the first object whose name matches exactly; returns false and keeps the selection
	 * when none matches.
	 */
	public boolean selectObject(String name) {
		for (int i = 0; i < objectVector.size(); i++) {
			if (objectVector.get(i).getName().equals(name)){
				resizableObject.setState(ResizableObject.NONE);
				resizableObject = objectVector.get(i);
				multipleResizableObjectControl.adjustResizableObject(resizableObject);
				return true;
			}
		}
		return false;
	}
	
	public boolean selectObject(int index) {
		if (index >= 0 && index < objectVector.size()) {
			resizableObject.setState(ResizableObject.NONE);
			resizableObject = objectVector.get(index);
			multipleResizableObjectControl.adjustResizableObject(resizableObject);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Refuses to remove the last object, so the vector never becomes empty and resizableObject
	 * always has a fallback at index 0.
	 */
	public boolean removeObject() {
		if (objectVector.size() > 1) {
			objectVector.remove(resizableObject);
			resizableObject = objectVector.get(0);
			multipleResizableObjectControl.adjustResizableObject(resizableObject);
			renderPreview();
			return true;
		}
		return false;
	}
	
	/**
	 * Out-of-range indexes and a one-element vector leave everything unchanged and return false;
	 * the control is only updated when the selected object is the one removed.
	 */
	public boolean removeObject(int index) {
		if (index >= 0 && index < objectVector.size() && objectVector.size() > 1) {
			ResizableObject removedObject = objectVector.get(index);
			objectVector.remove(index);
			if (removedObject == resizableObject) {
				resizableObject = objectVector.get(0);
				multipleResizableObjectControl.adjustResizableObject(resizableObject);
			}
			renderPreview();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Removes the first object with the given name; returns false when none matches or when only
	 * one object is left.
	 */
	public boolean removeObject(String name) {
		if (objectVector.size() > 1) {
			for (int i = 0; i < objectVector.size(); i++) {
				if (objectVector.get(i).getName().equals(name)) {
					ResizableObject removedObject = objectVector.get(i);
					objectVector.remove(i);
					if (removedObject == resizableObject) {
						resizableObject = objectVector.get(0);
						multipleResizableObjectControl.adjustResizableObject(resizableObject);
					}
					renderPreview();
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	public void paint(Graphics g) {
		if (showOutline) {
			if (paintOnlySelected) {
				resizableObject.paint(g);
			} else { 
				for (int i = 0; i < objectVector.size(); i++) {
					objectVector.get(i).paint(g);
				}
				// The yellow frame is drawn after all objects so it sits on top, and is skipped
				// while the selected object is still initial.
				if (outlineSelected && !resizableObject.isInitial()){
					paintOutline(g);
				}
			}
		}
	}
	
	protected void paintOutline(Graphics g) {
		g.setColor(Color.YELLOW);
		// Object coordinates are fractions of the panel, scaled by (size - 1): with width 101, an
		// outX1 of 0.5 maps to pixel 50.
		g.drawRect((int)(resizableObject.getOutX1() * (width - 1)), (int)(resizableObject.getOutY1() * (height - 1)), (int)(resizableObject.getObjectWidth() * (width - 1)), (int)(resizableObject.getObjectHeight() * (height - 1)));
	}
	
	public BufferedImage renderPreview(BufferedImage bi) {
		BufferedImage out = bi;
		// Without applyFilter the input image itself is returned; otherwise objects are rendered
		// onto a copy so the input stays unchanged.
		if (applyFilter) {
			out = GraphicsUtilities.createEmptyImage(bi);
			out.setData(bi.getData());
			// Objects are rendered from index 0 upward, each one onto the result of the previous
			// one.
			for (int i = 0; i < objectVector.size(); i++) {
				out = renderObject(objectVector.get(i), out);
			}
		}
		return out;
	}
	
	/**
	 * Hook for subclasses; the base version returns the image unchanged.
	 */
	protected BufferedImage renderObject(ResizableObject object, BufferedImage bi) {
		return bi;
	}
	
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_INSERT) {
			addObject();
			multipleResizableObjectControl.checkButtons();
			renderPreview();
		} else if(event.getKeyCode() == KeyEvent.VK_DELETE) {
			removeObject();
			multipleResizableObjectControl.checkButtons();
			renderPreview();
		} else if (event.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
			previousObject();
		} else if (event.getKeyCode() == KeyEvent.VK_PAGE_UP) {
			nextObject();
		} else if (event.getKeyCode() == KeyEvent.VK_ALT || event.getKeyCode() == KeyEvent.VK_CONTROL) {
			for (int i = 0; i < objectVector.size(); i++) {
				objectVector.get(i).keyPressed(event);
			}
		} else {
			if (resizableObject != null) {
				resizableObject.keyPressed(event);
			}
		}
	}

	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ALT || event.getKeyCode() == KeyEvent.VK_CONTROL) {
			for (int i = 0; i < objectVector.size(); i++) {
				objectVector.get(i).keyReleased(event);
			}
		} else {
			if (resizableObject != null) {
				resizableObject.keyReleased(event);
			}
		}
	}
	
	/**
	 * Moves to the next higher index; with 3 objects and index 2 selected, (2 + 1) % 3 gives 0.
	 */
	public void previousObject() {
		selectObject((objectVector.indexOf(resizableObject) + 1) % objectVector.size());
		renderPreview();
	}
	
	public void nextObject() {
		// Adding size before subtracting 1 keeps the value non-negative: with index 0 of 3, (0 + 3
		// - 1) % 3 gives 2.
		selectObject((objectVector.indexOf(resizableObject) + objectVector.size() - 1) % objectVector.size());
		renderPreview();
	}
		
	public void mouseMoved(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		if (resizableObject != null) {
			// Hit tests use a 5-pixel margin around each outline so edges and handles can be
			// grabbed slightly outside the box.
			if (!resizableObject.isInitial() && (x < resizableObject.getOutX1() * (width - 1) - 5 || x > resizableObject.getOutX2() * (width - 1) + 5 || y < resizableObject.getOutY1() * (height - 1) - 5 || y > resizableObject.getOutY2() * (height - 1) + 5)) {
				// Only when the pointer is outside the selected object are the other objects
				// checked; the first match in vector order wins, which is the newest.
				for (int i = 0; i < objectVector.size(); i++) {
					if (x >= objectVector.get(i).getOutX1() * (width - 1) - 5 && x <= objectVector.get(i).getOutX2() * (width - 1) + 5 && y >= objectVector.get(i).getOutY1() * (height - 1) - 5 && y <= objectVector.get(i).getOutY2() * (height - 1) + 5) {
						hoveredOverObject.setState(ResizableObject.NONE);
						hoveredOverObject = objectVector.get(i);
						hoveredOverObject.mouseMoved(event);
						return;
					}
				}
				hoveredOverObject.setState(ResizableObject.NONE);
				hoveredOverObject = resizableObject;
				resizableObject.mouseMoved(event);
			} else {
				hoveredOverObject.setState(ResizableObject.NONE);
				hoveredOverObject = resizableObject;
				resizableObject.mouseMoved(event);
			}
		}
	}
	
	/**
	 * Activates the ResizableObject at the point the mouse was pressed.
	 * Should the mouse be pressed outside of the selected
	 * ResizableObject it activates the first object whose outline is within reach,
	 * otherwise it creates a new object or keeps the current one.
	 */
	
	public void mousePressed(MouseEvent event) {
		// Follows the same hit test as mouseMoved, so the object highlighted on hover is the one
		// that gets selected on a click.
		int x = event.getX();
		int y = event.getY();
		if (resizableObject != null) {
			if (!resizableObject.isInitial() && (x < resizableObject.getOutX1() * (width - 1) - 5 || x > resizableObject.getOutX2() * (width - 1) + 5 || y < resizableObject.getOutY1() * (height - 1) - 5 || y > resizableObject.getOutY2() * (height - 1) + 5)) {
				for (int i = 0; i < objectVector.size(); i++) {
					if (x >= objectVector.get(i).getOutX1() * (width - 1) - 5 && x <= objectVector.get(i).getOutX2() * (width - 1) + 5 && y >= objectVector.get(i).getOutY1() * (height - 1) - 5 && y <= objectVector.get(i).getOutY2() * (height - 1) + 5) {
						selectObject(i);
						resizableObject.mousePressed(event);
						return;
					}
				}
				if (emptyClickCreatesNewObject) {
					addObject();
					// The recursive call sees the new object still initial and therefore takes the
					// else branch, passing the press to it, so this never loops.
					mousePressed(event);
					multipleResizableObjectControl.checkButtons();
					renderPreview();
				} else {
					resizableObject.mousePressed(event);
				}
			} else {
				resizableObject.mousePressed(event);
			}
		}
	}	
	
	public void dispose() {
		super.dispose();
		// Cleared after super.dispose so the event handlers, which check for null, ignore any
		// events that arrive later.
		resizableObject = null;
	}
	
	public void mouseExited(MouseEvent event) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	public String getNamePrefix() {
		return namePrefix;
	}
	
	public void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix;
	}
	
	public int getCounter() {
		return counter;
	}
	
	/**
	 * Lowering the counter can produce names that match existing objects; selection and removal by
	 * name then affect only the first match.
	 */
	public void setCounter(int counter) {
		this.counter = counter;
	}
	
	/**
	 * Returns if the outline of selected object is painted to the preview.
	 * 
	 * @return outlineSelected is the outline should be painted.
	 * @see setOutlineSelected.
	 */
	
	public boolean isOutlineSelected() {
		return outlineSelected;
	}
	
	/**
	 * Sets the selected resizableobject should be outlined at painting or not.
	 * @param outlineSelected set true to outline the selected ResizableObject.
	 * @see isOutlineSelected
	 */
	
	public void setOutlineSelected(boolean outlineSelected) {
		this.outlineSelected = outlineSelected;
	}
	
	/**
	 * Returns if only the selected ResizableObject should be painted to the preview or not.
	 * 
	 * @return paintOnlySelected, if true only the selected ResizableObject is painted.
	 * @see setPaintOnlySelected
	 */
	
	public boolean isPaintOnlySelected() {
		return paintOnlySelected;
	}
	
	/**
	 * Set this true to paint only the selected ResizableObject otherwise all ResizableObjects are painted.
	 * 
	 * @param paintOnlySelected set this true to paint only selected ResizableObject otherwise all.
	 * @see isPaintOnlySelected
	 */
	
	public void setPaintOnlySelected(boolean paintOnlySelected) {
		this.paintOnlySelected = paintOnlySelected;
	}
	
	/**
	 * Returns true if the filter should be applied to the Preview after editing.
	 * @return applyFilter if filter should be applied.
	 * @see setApplyFilter.
	 */
	
	public boolean isApplyFilter() {
		return applyFilter;
	}
	
	/**
	 * Set this true to tell the filter should be applied immediately after editing.
	 * @param applyFilter set this true the filter is rendered after editing.
	 */
	
	public void setApplyFilter(boolean applyFilter) {
		this.applyFilter = applyFilter;
	}
	
	/**
	 * The live vector is returned, not a copy; removing its elements directly bypasses the rule
	 * that one object always remains.
	 */
	public Vector<ResizableObject> getObjectVector() {
		return objectVector;
	}
	
	public void setObjectVector(Vector<ResizableObject> objectVector) {
		this.objectVector = objectVector;
	}
	
	public ResizableObject getHoveredOverObject() {
		return hoveredOverObject;
	}
	
	public void setHoveredOverObject(ResizableObject hoveredOverObject) {
		this.hoveredOverObject = hoveredOverObject;
	}
}
