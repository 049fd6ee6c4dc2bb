/*
 * Checks that ExtendedSlider, ranging from -10 to 10 and starting at 3, takes typed values through
 * its text field, holds them to the range and fires one action per accepted value. The reset
 * button returns it to the start value.
 */
package net.milenix.filters.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExtendedSliderTest {

    @Test
    void takesTypedValuesWithinItsRangePutsBackUnparsableOnesAndResets() {
        ExtendedSlider slider = new ExtendedSlider(-10, 10, 3);
        List<Integer> seen = new ArrayList<>();
        slider.addActionListener(e -> {
            assertSame(slider, e.getSource());
            seen.add(slider.getValue());
        });
        slider.textfield.setText("7");
        slider.textfield.postActionEvent();
        slider.textfield.setText("99");
        // 99 is held to the top of the range, 10, which is both fired and written back.
        slider.textfield.postActionEvent();
        assertEquals("10", slider.textfield.getText());
        slider.textfield.setText("ten");
        slider.textfield.postActionEvent();
        assertEquals("10", slider.textfield.getText());
        slider.resetButton.doClick();
        // Only three events: the unparsable ten fired none and left the field at 10.
        assertEquals(List.of(7, 10, 3), seen);
        assertEquals("3", slider.textfield.getText());
    }
}
