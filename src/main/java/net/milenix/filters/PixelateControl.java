/*
 * Builds the settings panel of the pixelate filter: one slider whose value becomes the plugin's
 * block size, after which the plugin renders again.
 */
package net.milenix.filters;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.milenix.filters.components.ExtendedSlider;

import se.datadosen.milenix.Msg;

public class PixelateControl extends FilterControl {
	private static final long serialVersionUID = -7969686269619548580L;
	protected PixelateFilterPlugin pixelateFilterPlugin;
	protected ExtendedSlider pixelSizeSlider;
	protected JLabel pixelSizeLabel;
	
	public PixelateControl() {
		super();
	}
	
	/**
	 * init stores the plugin that actionPerformed calls later, so it runs before the slider exists
	 * and can fire events.
	 */
	public PixelateControl(PixelateFilterPlugin pixelateFilterPlugin) {
		init(pixelateFilterPlugin);
		addPixelateControls();
	}
	
	protected void addPixelateControls() {
		pixelSizeLabel = new JLabel(Msg.getString(this, "filters.pixelate.pixelSize"));
		
		// The range is 1 to 10 and starts at 5, the plugin's default pixelSize, so the slider
		// never hands the plugin a block size of zero.
		pixelSizeSlider = new ExtendedSlider(SwingConstants.HORIZONTAL, 1, 10, 5);
		pixelSizeSlider.getSlider().setMinorTickSpacing(1);
		pixelSizeSlider.getSlider().setPaintLabels(false);
		pixelSizeSlider.setSliderWidth(132);
		pixelSizeSlider.removeResetButton();
		pixelSizeSlider.addActionListener(this);

		
		add(pixelSizeLabel);
		add("br", pixelSizeSlider);
	}
	
	protected void init(PixelateFilterPlugin pixelateFilterPlugin) {
		this.pixelateFilterPlugin = pixelateFilterPlugin;
		super.init(pixelateFilterPlugin);
	}
	
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		if (e.getSource() == pixelSizeSlider) {
			pixelateFilterPlugin.setPixelSize(pixelSizeSlider.getValue());
			pixelateFilterPlugin.renderImage();
		}
	}
}
