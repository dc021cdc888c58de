/*
 * Maps a file extension to an icon in two steps: the extension is looked up in a static table of
 * MIME-like names, and that name picks a PNG from the package's icons folder. The table is built
 * lazily on the first lookup and kept for later calls. When the extension is unknown or its PNG
 * cannot be loaded, the lookup gives null and the generic application icon is returned instead.
 */
package org.melrobex.mydesktop.themes;

import java.util.HashMap;

import javax.swing.ImageIcon;

public class FileIconLoader {

	/**
	 * Extension-to-name table, null until the first lookup builds it.
	 */
	private static HashMap<String,String> extensions = null;
	
	/**
	 * getIconByExtension(ext)
	 * Return the correct ImageIcon for the extension
	 * 
	 * THEME PATH: the icons/ folder of this package
	 */
	public static ImageIcon getIconByExtension(String ext) {
		ImageIcon icon = getIconByMIME(getMIMEFromExtension(ext));
		
		if (icon == null)
			return getIconByMIME("application-x-generic");
		else
			return icon;
	}
	
	public static String getMIMEFromExtension(String ext) {
		generateMIMEsDatabase();
		
		// Lowercased first, so "JPG" and "jpg" both give "image-jpeg"; an extension missing from
		// the table gives null.
		return extensions.get(ext.toLowerCase());
	}
	
	public static ImageIcon getIconByMIME(String name) {
		try {
			return new ImageIcon(FileIconLoader.class.getResource("/org/melrobex/mydesktop/themes/icons/"+name.toLowerCase()+".png"));
			
		} catch (Exception e) {
			return null;
		}
	}
	
	private static void generateMIMEsDatabase() {
		// Filled only on the first call; later calls skip straight to the lookup.
		if (extensions == null) {
			System.out.print("Generating MIMEs Database...");
			
			extensions = new HashMap<String,String>();
			extensions.put("bmp", "image-x-generic");
			extensions.put("gif", "image-gif");
			extensions.put("ini", "text-x-generic");
			extensions.put("jar", "application-x-java-archive");
			extensions.put("java", "text-x-java");
			extensions.put("jpg", "image-jpeg");
			extensions.put("jpeg", "image-jpeg");
			extensions.put("txt", "text-x-generic");
			extensions.put("log", "text-x-generic");
			extensions.put("m4a", "audio-x-generic");
			extensions.put("mid", "audio-midi");
			extensions.put("midi", "audio-midi");
			extensions.put("mp3", "audio-x-mp3");
			extensions.put("ogg", "audio-x-generic");
			extensions.put("pdf", "application-pdf");
			extensions.put("png", "image-x-generic");
			extensions.put("py", "text-x-python");
			extensions.put("wav", "audio-x-wav");
			extensions.put("zip", "application-zip");
			
			System.out.println(" OK");
		}
	}
	
}
