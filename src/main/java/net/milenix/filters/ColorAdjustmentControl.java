/*
 * Builds the settings panel for the colour-adjustment filter: brightness, contrast and saturation
 * sliders, each running from -100 to 100 and starting at 0, plus an absolute-brightness checkbox
 * and a reset button. Every widget reports to actionPerformed, which picks the changed widget by
 * event source and forwards its value to the plugin. init must run before
 * addColorAdjustmentControls, so the layout and the plugin reference exist first.
 */
package net.milenix.filters;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.milenix.filters.components.ExtendedSlider;

import se.datadosen.component.RiverLayout;
import se.datadosen.milenix.Msg;

public class ColorAdjustmentControl extends FilterControl {
	private static final long serialVersionUID = 2472355637938881568L;

	protected ColorAdjustmentFilterPlugin colorAdjustmentFilterPlugin;
	protected ExtendedSlider sliderBrightness;
	protected ExtendedSlider sliderContrast;
	protected ExtendedSlider sliderSaturation;
	protected JCheckBox absoluteBrightness;
	protected JButton resetAll;

	/**
	 * Builds nothing; init and then addColorAdjustmentControls must be called before the panel can
	 * be used.
	 */
	public ColorAdjustmentControl() {
	}

	public ColorAdjustmentControl(ColorAdjustmentFilterPlugin colorAdjustmentFilterPlugin) {
		init(colorAdjustmentFilterPlugin);
		addColorAdjustmentControls();
	}

	protected void addColorAdjustmentControls() {
		sliderBrightness = new ExtendedSlider(-100, 100, 0);
		sliderBrightness.getSlider().setPaintLabels(false);
		sliderBrightness.setSliderWidth(132);
		// The per-slider reset buttons are dropped because resetAll resets all three sliders
		// together.
		sliderBrightness.removeResetButton();
		sliderBrightness.addActionListener(this);
		absoluteBrightness = new JCheckBox(Msg.getString(this, "filters.colorAdjustment.absoluteBrightness"));
		absoluteBrightness.addActionListener(this);

		sliderContrast = new ExtendedSlider(-100, 100, 0);
		sliderContrast.getSlider().setPaintLabels(false);
		sliderContrast.setSliderWidth(132);
		sliderContrast.removeResetButton();
		sliderContrast.addActionListener(this);

		sliderSaturation = new ExtendedSlider(-100, 100, 0);
		sliderSaturation.getSlider().setPaintLabels(false);
		sliderSaturation.setSliderWidth(132);
		sliderSaturation.removeResetButton();
		sliderSaturation.addActionListener(this);

		resetAll = new JButton(Msg.getString(this, "filters.colorAdjustment.resetAll"));
		resetAll.addActionListener(this);

		add(new JLabel(Msg.getString(this, "filters.colorAdjustment.brightness")));
		// "br" and "p" are RiverLayout constraints that start a new line or a new paragraph, so
		// each label sits above its slider.
		add("br", sliderBrightness);
		add("br", absoluteBrightness);
		add("p", new JLabel(Msg.getString(this, "filters.colorAdjustment.contrast")));
		add("br", sliderContrast);
		add("p", new JLabel(Msg.getString(this, "filters.colorAdjustment.saturation")));
		add("br", sliderSaturation);
		add("br", resetAll);
	}

	protected void init(ColorAdjustmentFilterPlugin colorAdjustmentFilterPlugin) {
		this.colorAdjustmentFilterPlugin = colorAdjustmentFilterPlugin;
		super.init(colorAdjustmentFilterPlugin);

		// RiverLayout has to be installed before components are added with its constraint strings.
		setLayout(new RiverLayout(6, 2));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

		if (e.getSource() == sliderContrast) {
			// Values are forwarded only when they differ from the plugin's, which skips redundant
			// adjustments when the slider already matches.
			if (sliderContrast.getValue() != colorAdjustmentFilterPlugin.getContrast()) {
				colorAdjustmentFilterPlugin.adjustContrast(sliderContrast.getValue());
			}
		} else if (e.getSource() == sliderSaturation) {
			if (sliderSaturation.getValue() != colorAdjustmentFilterPlugin.getSaturation()) {
				colorAdjustmentFilterPlugin.adjustSaturation(sliderSaturation.getValue());
			}
		} else if (e.getSource() == sliderBrightness) {
			if (sliderBrightness.getValue() != colorAdjustmentFilterPlugin.getBrightness()) {
				colorAdjustmentFilterPlugin.adjustBrightness(sliderBrightness.getValue());
			}
		} else if (e.getSource() == absoluteBrightness) {
			// Toggling the mode leaves the slider value unchanged, so the equality check above
			// would skip it; brightness is reapplied unconditionally.
			colorAdjustmentFilterPlugin.setAbsoluteBrightness(absoluteBrightness.isSelected());
			colorAdjustmentFilterPlugin.adjustBrightness(sliderBrightness.getValue());
		} else if (e.getSource() == resetAll) {
			// Only the sliders are reset; the checkbox keeps its state, and the plugin changes
			// only if reset makes the sliders fire actions back into this method.
			sliderContrast.reset();
			sliderSaturation.reset();
			sliderBrightness.reset();
		}
	}

}
