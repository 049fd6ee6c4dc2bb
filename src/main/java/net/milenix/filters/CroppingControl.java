package net.milenix.filters;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import se.datadosen.milenix.Msg;

public class CroppingControl extends BoxControl {
	private static final long serialVersionUID = -5810631993955435525L;

	protected CroppingFilterPlugin croppingFilterPlugin;
	protected JCheckBox keepRatio;
	protected JComboBox predefinedRatio;
	protected Vector<Double> predefinedRatioList;
	public static final double CROPSCALE = 1.0;
	private static final double ROUNDING_ERROR = 0.01; // Allowed rounding error
														// when trying to match
														// crop ratio to
														// predefined ones
	private static boolean muteListener = false; // used to disable listener
													// when changing combo box
													// via code (instead of
													// user).
	public static Boolean ratioLocked = false;
	/**
	 * These fields are static, so the lock state and the chosen index are shared by every
	 * CroppingControl and outlive a panel. addCroppingControl restores the checkbox from
	 * ratioLocked.
	 */
	public static int currentIndex = -1; // Remembers the chosen combo box
											// index. -1 if unlocked or no
											// ratio chosen by user.

	private enum AspectRatio { // Supported aspect ratios.
		/**
		 * Ratios are stored as short side over long side, so 8:5 is 5/8 = 0.625 and every entry is
		 * at most 1. The combo lists them in declaration order.
		 */
		GOLDENRATIO("8:5", 0.625),
		TWOTHIRDS("3:2", 0.6666666666666666),
		THREEFOURTHS("4:3", 0.75),
		THIRTEENTOSEVENTEEN("17:13", 0.7647058823529411),
		FOURFIFTHS("5:4", 0.8),
		SQUARE("1:1", 1.0),
		ONETOFOUR("4:1", 0.25),
		ONETOTHREE("3:1", 0.3333333333333333),
		ONEHALF("2:1", 0.5),
		NINETOSIXTEEN("16:9", 0.5625),
		NINETOTHIRTEEN("13:9", 0.6923076923076923),
		ELEVENTOFIFTEEN("15:11", 0.7333333333333333);

		private final String name;
		private final double ratio;

		private AspectRatio(String name, double ratio) {
			this.name = name;
			this.ratio = ratio;
		}
	}

	public CroppingControl() {
	}

	public CroppingControl(CroppingFilterPlugin croppingFilterPlugin) {
		init(croppingFilterPlugin);
		addCroppingControl();
	}

	protected void init(CroppingFilterPlugin croppingFilterPlugin) {
		this.croppingFilterPlugin = croppingFilterPlugin;
		super.init(croppingFilterPlugin);
	}

	protected void addCroppingControl() {
		keepRatio = new JCheckBox(Msg.getString(this, "filters.cropping.keepRatio"), false);
		predefinedRatio = new JComboBox<String>();
		predefinedRatioList = new Vector<Double>();

		initiatePredefinedRatios();

		keepRatio.addActionListener(this);
		predefinedRatio.addActionListener(this);

		add("br", keepRatio);
		add("p", new JLabel(Msg.getString(this, "filters.cropping.predefinedRatio")));
		add("br", predefinedRatio);
		keepRatio.setSelected(ratioLocked);
	}

	public void initiatePredefinedRatios() {
		predefinedRatio.removeAllItems();
		predefinedRatioList.removeAllElements();
		// Item 0 of the combo is blank and has no list entry, so combo index i matches list index
		// i - 1.
		predefinedRatio.addItem("");
		// Load aspect ratios
		for (AspectRatio aspectRatio : AspectRatio.values()) {
			predefinedRatio.addItem(aspectRatio.name);
			predefinedRatioList.add(aspectRatio.ratio);
		}
		// insert croppingObject ratio as 2nd element
		double imageRatio = (double) Math.min(objectWidth, objectHeight) / Math.max(objectWidth, objectHeight);
		predefinedRatio.insertItemAt(Msg.getString(this, "filters.cropping.imageRatio"), 1);
		predefinedRatioList.add(0, imageRatio);
	}

	@Override
	public void update(double x1, double y1, double boxWidth, double boxHeight) {
		super.update(x1, y1, boxWidth, boxHeight);
	}

	public void flipRatio(String type, int position) {
		double imageRatio = (double) objectWidth / objectHeight;
		// Box sizes are scaled by the image ratio to give the aspect on the image. For example, a
		// 0.5 x 0.5 box on a 1200x800 image is 1.5; flipping gives 0.667 and a new width of 0.222,
		// with the height kept.
		double currentRatio = boxWidth * imageRatio / boxHeight;
		double desiredRatio = 1.0 / currentRatio;
		// change to desired ratio.
		if (keepRatio.isSelected()) {
			double startX = X1;
			double startY = Y1;
			double oldWidth = boxWidth;
			double oldHeight = boxHeight;
			double newWidth = desiredRatio / imageRatio * boxHeight;
			double newHeight = (boxWidth / desiredRatio * imageRatio);
			// Correct the start point depending on the anchor position
			switch (position) {
				case 2:
					if (type.equals("landscape")) {
						// flip from portrait to landscape
						startY = Y1 + (oldHeight - newHeight);
						startX = X1;
					} else if (type.equals("portrait")) {
						// flip from landscape to portrait
						startX = X1 + (oldWidth - newWidth);
						startY = Y1;
					}
					break;
				case 3:
					if (type.equals("landscape")) {
						// flip from portrait to landscape
						startY = Y1 + (oldHeight - newHeight);
					} else if (type.equals("portrait")) {
						// flip from landscape to portrait
						startY = Y1;
					}
					break;
				case 5:
					if (type.equals("landscape")) {
						// flip from portrait to landscape
						startX = X1;
					} else if (type.equals("portrait")) {
						// flip from landscape to portrait
						startX = X1 + (oldWidth - newWidth);
					}
					break;
			}
			// this alters values in {@link CroppingFilterPlugin}&
			// {@link CroppingControl}
			if (type.equals("portrait")) {
				// The box only flips when the orientation actually changes, so repeating the same
				// choice does nothing. boxWidth is updated before setRatio reads it.
				if (croppingFilterPlugin.croppingIsLandscape) {
					croppingFilterPlugin.croppingIsLandscape = false;
					boxWidth = desiredRatio / imageRatio * boxHeight;
					croppingFilterPlugin.resizableBox.setRatio(boxWidth / boxHeight);
					croppingFilterPlugin.updateObject(startX, startY, boxWidth, boxHeight);
					croppingFilterPlugin.getResizableBox().adjustKeepRatio(true);
				}
			} else if (type.equals("landscape")) {
				if (!croppingFilterPlugin.croppingIsLandscape) {
					croppingFilterPlugin.croppingIsLandscape = true;
					boxHeight = boxWidth / desiredRatio * imageRatio;
					croppingFilterPlugin.resizableBox.setRatio(boxWidth / boxHeight);
					croppingFilterPlugin.updateObject(startX, startY, boxWidth, boxHeight);
					croppingFilterPlugin.getResizableBox().adjustKeepRatio(true);
				}
			}
		}
	}

	/**
	 * Checks existing (pre-set) aspect ratio list, compares to current ratio and
	 * updates the index.
	 * 
	 * @param setRatio
	 *            Ratio to search for in predefinedRatioList
	 */
	public void checkExistingRatios(double setRatio) {
		boolean exists = false;
		double deviation = 1;
		// All predefined ratios are at most 1, so a portrait ratio is inverted before comparing.
		if (setRatio > 1) { // Take care of portrait setting
			setRatio = 1 / setRatio;
		}
		// The loop does not stop at a match, so the last entry within tolerance wins. For example,
		// 0.742 is within 0.01 of both 0.75 and 0.7333, and 15:11 gets selected.
		for (int i = 0; i < predefinedRatioList.size(); i++) {
			deviation = Math.abs(predefinedRatioList.get(i) - setRatio);
			if (deviation <= ROUNDING_ERROR) {
				// The listener is muted so that the selection made in code does not run
				// calcNewSize the way a user pick would.
				muteListener = true;
				predefinedRatio.setSelectedIndex(i + 1); // + 1 to account for
															// first blank
															// element
				exists = true;
			}
		}
		// Ratio not pre-defined
		// -> set index to 0, blank (i.e. CUSTOM)
		if (!exists) {
			muteListener = true;
			predefinedRatio.setSelectedIndex(0);
		}
		muteListener = false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

		if (e.getSource() == predefinedRatio) {
			if (!muteListener) {
				int index = predefinedRatio.getSelectedIndex();
				// index 0 is the blank entry
				if (index > 0) {
					// index - 1 skips the blank combo item.
					Double desiredRatio = predefinedRatioList.get(index - 1);
					currentIndex = index;
					croppingFilterPlugin.calcNewSize(desiredRatio, false, true);
					croppingFilterPlugin.renderPreview();
					croppingFilterPlugin.getResizableBox().adjustKeepRatio(keepRatio.isSelected());
				}
			}
		}

		if (e.getSource() == keepRatio) {
			croppingFilterPlugin.getResizableBox().adjustKeepRatio(keepRatio.isSelected());
			croppingFilterPlugin.adjustCurrentCropOrientation();
			ratioLocked = keepRatio.isSelected();
			if (!ratioLocked) {
				currentIndex = -1;
				// The event this fires has index 0, which the predefinedRatio branch above
				// ignores.
				predefinedRatio.setSelectedIndex(0);
			}
		}
	}

}
