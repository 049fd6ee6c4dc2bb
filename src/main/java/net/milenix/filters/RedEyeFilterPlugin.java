/*
 * Lets the user place one or more resizable circles on a picture and removes red eye inside each
 * circle by running a single shared RedEyeFilter once per circle. The circles live in the
 * inherited objectVector, and the current one is also held in resizableObject, resizableCircle and
 * hoveredOverObject; adding and removing keep these fields pointing at the same circle.
 * renderImage copies the input and passes it through renderObject for every circle, which converts
 * the circle's fractional position, radius and gap into pixels before filtering. Edits from the
 * controls change the current circle and then call renderPreview.
 */
package net.milenix.filters;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.milenix.filterManager.FilterProperties;

import se.datadosen.milenix.Icons;
import se.datadosen.milenix.Msg;
import se.datadosen.util.GraphicsUtilities;

/**
 * This Filter Plugin allows a user to remove red-eyes from the picture. It uses
 * class RedEyeFilter.
 * 
 */
public class RedEyeFilterPlugin extends MultipleResizableCirclePanel {

	private static final long serialVersionUID = 2930029844322497620L;

	protected RedEyeControl redEyeControl;
	protected RedEyeCircle redEyeCircle;

	protected RedEyeFilter redEye;

	public RedEyeFilterPlugin() {
		name = Msg.getString(this, "filters.redEye.name");
		shortName = Msg.getString(this, "filters.redEye.shortName");
		icon = Icons.small("redeye");
		author = "Sam Sample";
		version = "0.1 beta";
		description = Msg.getString(this, "filters.redEye.description");
		category = FilterProperties.FilterCategory.OTHER;

		prescale = false;
		postscale = true;

		emptyClickCreatesNewObject = true;
		namePrefix = "RedEyeCircle ";

		redEye = new RedEyeFilter();

		// One RedEyeControl serves as the circle, object and resizable-object control, so
		// inherited code and this class work on the same panel.
		redEyeControl = new RedEyeControl(this);
		multipleResizableCircleControl = redEyeControl;
		multipleResizableObjectControl = redEyeControl;
		resizableObjectControl = redEyeControl;
	}

	public void init() {
		// Replaces any existing circles with a single fresh one, which becomes the current,
		// hovered and controlled object.
		redEyeCircle = new RedEyeCircle();
		redEyeCircle.setName(namePrefix + counter);
		redEyeCircle.setParentPanel(this);
		objectVector.clear();
		objectVector.add(redEyeCircle);
		resizableCircle = redEyeCircle;
		resizableObject = redEyeCircle;
		hoveredOverObject = redEyeCircle;
		redEyeControl.adjustResizableObject(resizableObject);
	}

	public JPanel getControls() {
		return redEyeControl;
	}

	public void addObject() {
		// The previous circle is set to NONE before the new one takes its place. The new circle
		// goes to index 0, and its name uses the pre-incremented counter, so with counter 2 it is
		// named "RedEyeCircle 3".
		resizableObject.setState(ResizableObject.NONE);
		redEyeCircle = new RedEyeCircle(width, height);
		redEyeCircle.setParentPanel(this);
		objectVector.add(0, redEyeCircle);
		redEyeCircle.setName(namePrefix + ++counter);
		resizableCircle = redEyeCircle;
		resizableObject = resizableCircle;
		hoveredOverObject = redEyeCircle;
		redEyeControl.adjustResizableObject(resizableObject);
		redEyeControl.checkButtons();
	}

	public boolean removeObject() {
		// With only one circle left, a fresh circle is added first and the old one is removed
		// afterwards, so objectVector never becomes empty.
		if (objectVector.size() > 1)
			super.removeObject();
		else {
			ResizableObject lastCircle = resizableObject;
			addObject();
			objectVector.remove(lastCircle);
		}
		redEyeControl.checkButtons();
		redEyeControl.adjustResizableObject(resizableObject);
		renderPreview();
		return true;
	}

	public boolean removeObject(int index) {
		boolean removed = super.removeObject(index);
		renderPreview();
		return removed;
	}

	public boolean removeObject(String name) {
		boolean removed = super.removeObject(name);
		renderPreview();
		return removed;
	}

	public BufferedImage renderImage(BufferedImage bi) {
		BufferedImage out = GraphicsUtilities.createEmptyImage(bi);
		out.setData(bi.getData());
		// redEye is recreated here because dispose sets it to null.
		if (redEye == null)
			redEye = new RedEyeFilter();
		// Each circle filters the result of the previous one, so overlapping circles are corrected
		// one after another.
		for (int i = 0; i < objectVector.size(); i++) {
			out = renderObject(objectVector.get(i), out);
		}
		return out;
	}

	protected BufferedImage renderObject(ResizableObject object, BufferedImage bi) {
		// Circles still in their initial state are skipped. Position, radius and gap are stored as
		// fractions of the image size; a radius of 0.05 on an image 1001 pixels wide becomes
		// (int)(0.05 * 1000) = 50 pixels. The gap is scaled by width, and y by height.
		if (!object.isInitial()) {
			width = bi.getWidth();
			height = bi.getHeight();
			redEye.setRadius((int) (((RedEyeCircle) object).getRadius()
					* (width - 1)));
			redEye.setX((int) (((RedEyeCircle) object).getX1() * (width - 1)));
			redEye.setY((int) (((RedEyeCircle) object).getY1() * (height - 1)));
			redEye.setMaxGap((int) (((RedEyeCircle) object).getMaxGap()
					* (width - 1)));
			redEye.setValue1(((RedEyeCircle) object).getValue1());
			redEye.setValue2(((RedEyeCircle) object).getValue2());

			bi = redEye.filter(bi);
		}
		return bi;
	}

	public void dispose() {
		super.dispose();
		redEye = null;
		redEyeCircle = null;
	}

	public void mouseReleased(MouseEvent event) {
		super.mouseReleased(event);
		// The filter is applied only once the current circle has left its initial state.
		applyFilter = !resizableObject.isInitial();
		redEyeControl.checkButtons();
		renderPreview();
	}

	public void keyPressed(KeyEvent event) {
		super.keyPressed(event);
		renderPreview();
	}

	public double getValue1() {
		return ((RedEyeCircle) resizableObject).getValue1();
	}

	public void adjustValue1(double value1) {
		((RedEyeCircle) resizableObject).setValue1(value1);
		renderPreview();
	}

	public double getValue2() {
		return ((RedEyeCircle) resizableObject).getValue2();
	}

	public void adjustValue2(double value2) {
		((RedEyeCircle) resizableObject).setValue2(value2);
		renderPreview();
	}

	public double getValueFactor() {
		return ((RedEyeCircle) resizableObject).getValueFactor();
	}

	public void adjustValueFactor(double valueFactor) {
		((RedEyeCircle) resizableObject).setValueFactor(valueFactor);
	}

	public double getMaxGap() {
		return ((RedEyeCircle) resizableObject).getMaxGap();
	}

	public void adjustMaxGap(double maxGap) {
		((RedEyeCircle) resizableObject).setMaxGap(maxGap);
		renderPreview();
	}

	public RedEyeCircle getRedEyeCircle() {
		return redEyeCircle;
	}

	public void setRedEyeCircle(RedEyeCircle redEyeCircle) {
		this.redEyeCircle = redEyeCircle;
	}

	public RedEyeFilter getRedEye() {
		return redEye;
	}

	public void setRedEye(RedEyeFilter redEye) {
		this.redEye = redEye;
	}

}
