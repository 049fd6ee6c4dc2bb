/*
 * Control panel of the red-eye filter: it stores the plugin and lets the inherited circle,
 * multiple-object and resizable controls build. It then rebuilds its own layout with the remove
 * button, a Show advanced checkbox and a hidden panel of three numeric fields. Each field is
 * committed to the plugin on Enter or when it loses focus, and text that is not a number is
 * replaced by the plugin's current value. adjustResizableObject reloads the three fields from the
 * plugin.
 */
package net.milenix.filters;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import se.datadosen.component.ControlPanel;
import se.datadosen.milenix.Msg;

public class RedEyeControl extends MultipleResizableCircleControl implements FocusListener {
	private static final long serialVersionUID = 5684493925517473234L;
	protected RedEyeFilterPlugin redEyeFilterPlugin;
	protected JCheckBox showAdvanced;
	protected JTextField value1;
	protected JTextField value2;
	protected JTextField maxGap;
	protected ControlPanel advancedPanel;
	
	public RedEyeControl() {
		super();
	}
	
	/**
	 * Order matters: init sets the plugin first, and addAdvancedOptions must run last because it
	 * clears whatever the earlier add calls put on this panel.
	 */
	public RedEyeControl(RedEyeFilterPlugin redEyeFilterPlugin) {
		init(redEyeFilterPlugin);
		addCircleControls();
		addMultipleControls();
		addResizableControls();
		addAdvancedOptions();
	}
	
	protected void init(RedEyeFilterPlugin redEyeFilterPlugin) {
		this.redEyeFilterPlugin = redEyeFilterPlugin;
		super.init(redEyeFilterPlugin);
	}
	
	protected void addAdvancedOptions() {
		// Takes every component off this panel; of the controls built before, only removeButton is
		// added back, disabled until checkButtons enables it.
		removeAll();
		
		add(removeButton);
		removeButton.setEnabled(false);		
		
		showAdvanced = new JCheckBox(Msg.getString(this, "filters.redEye.showAdvanced"), false);
		
		value1 = new JTextField(4);
		value2 = new JTextField(4);
		maxGap = new JTextField(4);
		
		advancedPanel = new ControlPanel();
		
		showAdvanced.addActionListener(this);
		value1.addActionListener(this);
		value2.addActionListener(this);
		maxGap.addActionListener(this);
		
		value1.addFocusListener(this);
		value2.addFocusListener(this);
		maxGap.addFocusListener(this);
		
		// Stays hidden until the Show advanced checkbox is ticked; see actionPerformed.
		advancedPanel.setVisible(false);
		
		add("p", showAdvanced);
		
		advancedPanel.add("br", new JLabel(Msg.getString(this, "filters.redEye.value1")));
		advancedPanel.add("br", value1);
		advancedPanel.add("br", new JLabel(Msg.getString(this, "filters.redEye.value2")));
		advancedPanel.add("br", value2);
		advancedPanel.add("p", new JLabel(Msg.getString(this, "filters.redEye.maxGap")));
		advancedPanel.add("br", maxGap);
		
		add("br", advancedPanel);
	}
	
	protected void checkButtons() {
		// Removing is disabled only in the starting state, a single object that is still initial;
		// with two objects, or one that has been drawn, it is enabled.
		if(multipleResizableObjectPanel.getObjectVector().size() == 1 && multipleResizableObjectPanel.getObjectVector().get(0).isInitial()) {
			removeButton.setEnabled(false);
		} else {
			removeButton.setEnabled(true);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		// Inherited handling runs first; the branches below react only to this class's own
		// components.
		super.actionPerformed(e);
		if (e.getSource() == showAdvanced) {
			advancedPanel.setVisible(showAdvanced.isSelected());
		} else if (e.getSource() == value1) {
			try {
				redEyeFilterPlugin.adjustValue1(Double.parseDouble(value1.getText()));
			} catch (NumberFormatException exception) {
				// An entry that fails to parse is overwritten with the plugin's current value, so
				// the field never keeps text that is not a number.
				value1.setText(Double.toString(redEyeFilterPlugin.getValue1()));
			}
		} else if (e.getSource() == value2) {
			try {
				redEyeFilterPlugin.adjustValue2(Double.parseDouble(value2.getText()));
			} catch (NumberFormatException exception) {
				value2.setText(Double.toString(redEyeFilterPlugin.getValue2()));
			}
		} else if (e.getSource() == maxGap) {
			try {
				redEyeFilterPlugin.adjustMaxGap(Double.parseDouble(maxGap.getText()));
			} catch (NumberFormatException exception) {
				maxGap.setText(Double.toString(redEyeFilterPlugin.getMaxGap()));
			}
		} 
	}

	public void adjustResizableObject(ResizableObject resizableObject) {
		super.adjustResizableObject(resizableObject);
		// The three values are read from the plugin itself, not from the given object.
		value1.setText(Double.toString(redEyeFilterPlugin.getValue1()));
		value2.setText(Double.toString(redEyeFilterPlugin.getValue2()));
		maxGap.setText(Double.toString(redEyeFilterPlugin.getMaxGap()));
	}
	
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Leaving a field commits it exactly as pressing Enter does, so a value typed without pressing
	 * Enter is not lost.
	 */
	public void focusLost(FocusEvent e) {
		if (e.getSource() == showAdvanced) {
			advancedPanel.setVisible(showAdvanced.isSelected());
		} else if (e.getSource() == value1) {
			try {
				redEyeFilterPlugin.adjustValue1(Double.parseDouble(value1.getText()));
			} catch (NumberFormatException exception) {
				value1.setText(Double.toString(redEyeFilterPlugin.getValue1()));
			}
		} else if (e.getSource() == value2) {
			try {
				redEyeFilterPlugin.adjustValue2(Double.parseDouble(value2.getText()));
			} catch (NumberFormatException exception) {
				value2.setText(Double.toString(redEyeFilterPlugin.getValue2()));
			}
		} else if (e.getSource() == maxGap) {
			try {
				redEyeFilterPlugin.adjustMaxGap(Double.parseDouble(maxGap.getText()));
			} catch (NumberFormatException exception) {
				maxGap.setText(Double.toString(redEyeFilterPlugin.getMaxGap()));
			}
		}

	}
}
