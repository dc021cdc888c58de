package org.melrobex.mydesktop.explorer;

import java.io.File;

/**
 * Abstract Application Class: handles opening of differently typed files.
 * 
 */
public abstract class Application {
	/**
	 * Callers ignore the returned value, and the explorer calls this on a new thread for each file
	 * it opens.
	 */
	public abstract Application openFile(File file);
}
