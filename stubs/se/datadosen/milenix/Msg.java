/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls. It reads the texts from texts.properties, shipped with the main code.
 */
package se.datadosen.milenix;

import java.util.ResourceBundle;

public class Msg {
    private static final ResourceBundle texts = ResourceBundle.getBundle("texts");

    /** The text of a key; the caller is named for its context and does not change the text. */
    public static String getString(Object caller, String key) {
        return get(key);
    }

    public static String get(String key) {
        return texts.getString(key);
    }
}
