/*
 * Checks two Swing helpers in isolation. JInstantTextField must fire its action, with its current
 * text as the command, both on postActionEvent and when it loses focus. FileChooserSettings must
 * accept any file while no extension is listed, and afterwards only directories and files whose
 * extension matches regardless of case.
 */
package net.milenix.filters.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComponentsTest {
    @TempDir
    File dir;

    @Test
    void instantTextFieldSendsItsActionOnEnterAndOnLosingFocus() {
        JInstantTextField field = new JInstantTextField("12", 3);
        List<String> seen = new ArrayList<>();
        field.addActionListener(e -> seen.add(e.getActionCommand()));
        field.postActionEvent();
        field.setText("13");
        // Calls focusLost on each listener directly instead of moving focus, so the second event
        // carries the changed text 13.
        for (FocusListener l : field.getFocusListeners()) {
            l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
        assertEquals(List.of("12", "13"), seen);
    }

    @Test
    void fileChooserSettingsAcceptsDirectoriesAndListedExtensionsInAnyCase() throws Exception {
        FileChooserSettings settings = new FileChooserSettings();
        File photo = new File(dir, "IMG_0001.JPG");
        File text = new File(dir, "notes.txt");
        photo.createNewFile();
        text.createNewFile();
        // No extension added yet, so even a .txt file is accepted.
        assertTrue(settings.accept(text));

        settings.addExtension("jpg");
        settings.setDescription("Photos");
        // IMG_0001.JPG passes for the listed jpg, so case is ignored.
        assertTrue(settings.accept(photo));
        assertTrue(settings.accept(dir));
        assertFalse(settings.accept(text));
        assertEquals("Photos", settings.getDescription());
    }
}
