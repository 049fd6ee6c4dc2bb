/*
 * Maps integer slider positions from -100 to 100 onto gamma values from 0 to 10 along a power
 * curve, and keeps a text field in sync with that value. stateChanged converts a slider position
 * to gamma, while readTextfieldValue turns typed text into gamma and moves the slider back. For
 * example, -100 gives 0, 0 gives about 1.0 and 100 gives 10.
 */
package net.milenix.filters.components;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

public class GammaSlider extends ExtendedSlider{
    
	private static final int PRECISION = 100;

	private static final long serialVersionUID = -2122782364313322527L;

	protected double resultingGamma;
    
    protected final double exponent = 0.301029996;
    
    
    public GammaSlider() {
        this(SwingConstants.HORIZONTAL);
    }
    
    public GammaSlider(int orientation) {
        super(orientation, -PRECISION, PRECISION, 0);
        // Moving away from 0 and back produces a real change, since setting a JSlider to its
        // current value fires no event.
        slider.setValue(-1);
        slider.setValue(0);
    }

    /** {@inheritDoc} */      
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == textfield) {
            readTextfieldValue();
        }
        else {
            super.actionPerformed(e);
        }
    }
    
    private void readTextfieldValue() {
        try {
            // On text that does not parse, the field falls back to the last valid gamma.
            double value = Double.parseDouble(textfield.getText());
        
            // Check the bounds
            if (value < 0.0)
               value = 0; 
            else if (value > 10.0)
                value = 10.0;
            
            resultingGamma = value;
            
            // Inverse of the mapping in stateChanged, rounded to the nearest position: gamma 1.0
            // gives (200^3.32 * 0.1)^0.301 - 100, 0, and gamma 10 gives 100.
            slider.setValue((int) Math.round(Math.pow(Math.pow(2 * PRECISION, 1/exponent) * resultingGamma / 10, exponent)) - PRECISION);
            // Refresh the textfield (cut off decimal places beyond the second)
            textfield.setText(Double.toString((int)(value*100) / 100.0));
        }
        catch (NumberFormatException nfe) {
            textfield.setText(Double.toString((int)(resultingGamma*100) / 100.0));
        }
    }

    /** {@inheritDoc} */      
    @Override
    public void stateChanged(ChangeEvent event) {
        if (event.getSource() == slider) {
            resultingGamma = 10 * Math.pow(slider.getValue() + PRECISION, 1/exponent) / Math.pow(2 * PRECISION, 1/exponent) ;
            // The displayed value is truncated, not rounded, to two decimals, so 1.239 is shown as
            // 1.23.
            textfield.setText(Double.toString((int)(resultingGamma*100) / 100.0));
            postActionEvent();
        }        
    }
    
    /** {@inheritDoc} */ 
    @Override
    public void reset() {
        slider.setValue(0);
    }
    
    public double getResultingGamma() {
        return resultingGamma;
    }

    public void setResultingGamma(double value) {
        resultingGamma = value;
    }   
    
    @Override
    public int getValue(){
    	// The value is truncated to an int, so gamma 0.5 reads as 0. setValue stores gamma without
    	// moving the slider or the text.
    	return (int)resultingGamma;
    }
    
    
    @Override
    public void setValue(int value){
    	resultingGamma = value;
    }
    
	@Override
	public void focusLost(FocusEvent e) {
		if (e.getSource() == textfield) {
	        readTextfieldValue();
	    }
	}

}
