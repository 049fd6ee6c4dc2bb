package net.milenix.filters.components;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * FileChooserSettings is a class used for storing the settings of the FileChooser.
 * For eg., when making a FileChooser you may use FileChooserSettings to set 
 * the extensions of the files / file type, and also a Description. It's important to note
 * that this will be shown to the user. Make sure you write a relevant Description!
 * 
 *
 */

public class FileChooserSettings extends FileFilter {
 
	private static final long serialVersionUID = 5847323048442797541L;
	private Vector <String> extensions = new Vector <String>();
	private String description = "*.*";
	 
	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		
		// If empty, we accept anything
		if (this.extensions.isEmpty())
			return true;
		
		// Without a dot, lastIndexOf gives -1 and the whole file name becomes the extension; the
		// comparison ignores case and excludes the dot, so "jpg" matches "JPG" but not ".jpg".
		String extension = f.getName().substring(f.getName().lastIndexOf('.')+1, f.getName().length());		
		if (extension != null) {
			for (int i = 0; i < this.extensions.size(); i++) {
				if (extension.equalsIgnoreCase(this.extensions.get(i))) {
					return true;
				}
			}		
		}
		return false;
	}
 
 
	@Override
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Set The Description
	 * @param desc
	 */	
	public void setDescription(String desc) {
		this.description = desc;
	}
	
	/**
	 * Add Extension
	 * @param ext
	 */
	public void addExtension(String ext) {
		this.extensions.add(ext);
	}	
	/**
	 * Get Vector of Extensions
	 */
	
	public Vector <String> getExtensions() {
		// The live vector is returned, so changes by the caller alter which files are accepted.
		return this.extensions;
	}
	
	/**
	 * Set Vector of Extensions
	 * @param extensions
	 */
	
	public void setExtensions(Vector<String> extensions) {
		this.extensions = extensions;
	}
}
