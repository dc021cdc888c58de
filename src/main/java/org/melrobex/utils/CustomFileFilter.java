/*
 * File chooser filter that passes directories and any file whose extension, the text after its
 * last dot, matches one of the given extensions ignoring case. Its description is the given label
 * followed by the extensions as wildcard patterns.
 */
package org.melrobex.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CustomFileFilter extends FileFilter {

	private String description = "Unknown";
	private String[] extensions = new String[0];
	
	public CustomFileFilter(String description, String[] extensions) {
		this.description = description;
		this.extensions = extensions;
	}
	
	
	
	/**
	 * A name without a dot gives an empty string; "a.tar.gz" gives "gz".
	 */
	private static String getFileExtension(String name) {
        if (name.lastIndexOf('.') == -1)
        	return "";
        else
        	return name.substring(name.lastIndexOf('.') + 1);
    }
	
	private static boolean isValid(String entry, String[] valids) {
        for (String s : valids) {
            if (s.equalsIgnoreCase(entry))
            	return true;
        }

        return false;
    }
	
	
	private static String getConcatenatedExtensions(String[] exts) {
		String descrexts = "";
		for (String ext : exts) {
			descrexts = descrexts + "*." + ext + ", ";
		}
		
		// Cuts the trailing ", "; for {"txt","log"} this gives "*.txt, *.log".
		return descrexts.substring(0, (descrexts.length()-2));
	}
	
	
	
	@Override
	public boolean accept(File f) {
		String ext = getFileExtension(f.getName());
		// Directories always pass, so the chooser still lists them for navigation.
		if (f.isDirectory() || (isValid(ext, extensions)))
			return true;
		else
			return false;
	}

	@Override
	public String getDescription() {
		return this.description + " (" + getConcatenatedExtensions(this.extensions) + ")";
	}

}
