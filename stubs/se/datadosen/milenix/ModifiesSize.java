/*
 * Stand-in for outside code (se.datadosen), which no registry serves: only the members that this
 * project calls. Implemented by a filter whose output has another size than its input.
 */
package se.datadosen.milenix;

import java.awt.Dimension;
import java.util.Map;

public interface ModifiesSize {
    /** The size of the output for an input of the size given. */
    @SuppressWarnings("rawtypes")
    Dimension getModifiedSize(Dimension dim, Map options);
}
