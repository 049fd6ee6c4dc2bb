/*
 * Swing panel for the region pixelate plugin, with a pixel size slider and a clear button. Moving
 * the slider, which runs from 10 to 100 and starts at 30, passes its value to the plugin and
 * re-renders the image. The button calls the plugin's reset.
 */
package net.milenix.filters;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;

import se.datadosen.milenix.Msg;

public class RegionPixelateControl extends FilterControl {

	private static final long serialVersionUID = -7969686269619548580L;

	protected RegionPixelateFilterPlugin regionPixelateFilterPlugin;

	protected JSlider pixelSizeSlider;
	protected JLabel pixelSizeLabel;
	private JButton clearButton;

	public RegionPixelateControl() {
	}

	/**
	 * init must run first, because the slider and button listeners read regionPixelateFilterPlugin
	 * when they fire.
	 */
	public RegionPixelateControl(RegionPixelateFilterPlugin regionPixelateFilterPlugin) {
		init(regionPixelateFilterPlugin);
		addPixelateControls();
	}

	protected void addPixelateControls() {
		pixelSizeLabel = new JLabel(Msg.getString(this,
				"filters.pixelate.pixelSize"));
		pixelSizeSlider = new JSlider(JSlider.HORIZONTAL, 10, 100, 30);
		pixelSizeSlider.setPreferredSize(new Dimension(180,
				pixelSizeSlider.getPreferredSize().height));
		pixelSizeSlider.setMinorTickSpacing(1);
		pixelSizeSlider.setPaintLabels(false);
		pixelSizeSlider.addChangeListener(ce -> {
			regionPixelateFilterPlugin.setPixelSize(pixelSizeSlider.getValue());
			regionPixelateFilterPlugin.renderImage();
		});

		add(pixelSizeLabel);
		add("br", pixelSizeSlider);

		clearButton = new JButton(Msg.get("variantPreset.clear"));
		clearButton.addActionListener(ae -> regionPixelateFilterPlugin.reset());
		add("br", clearButton);
	}

	protected void init(RegionPixelateFilterPlugin regionPixelateFilterPlugin) {
		// The typed reference is stored before FilterControl.init runs, so the listeners can call
		// pixelate-specific methods such as setPixelSize and reset.
		this.regionPixelateFilterPlugin = regionPixelateFilterPlugin;
		super.init(regionPixelateFilterPlugin);
	}

	public void actionPerformed(ActionEvent e) {
		// After the inherited handling, an event from the slider triggers the same update as the
		// slider's change listener.
		super.actionPerformed(e);
		if (e.getSource() == pixelSizeSlider) {
			regionPixelateFilterPlugin.setPixelSize(pixelSizeSlider.getValue());
			regionPixelateFilterPlugin.renderImage();
		}
	}

}
