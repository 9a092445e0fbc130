/*
 * Builds the GUI icons as shared static ImageIcon fields, each read from a file under the
 * directory string that Constants.getImagePathGui() returns. All fields and the flag-filling
 * static block run once, in textual order, the first time the class is touched, so the first
 * access to any icon loads all of them and also initializes Messages for its locale list. The
 * glyph constants come first, then the two per-locale flag maps, then the file-browser icons.
 */
package de.tormetia.config;

import de.tormetia.i18n.Messages;

import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Holds only static fields and has no methods. An ImageIcon built from a missing or unreadable
 * file does not throw; getImageLoadStatus reports MediaTracker.ERRORED and the width and height
 * are -1, so a wrong path shows up as a blank icon rather than a startup failure.
 */
public class ImageIcons
{
	/**
	 * Glyph constants follow the pattern GLYPH_<size>_<NAME> and load glyph/<size>/<name>.png. The
	 * path is a plain concatenation with no separator added, so getImagePathGui() must return a
	 * value that ends in a path separator.
	 */
	public static final ImageIcon GLYPH_16_CLOUD 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/cloud.png");
	public static final ImageIcon GLYPH_16_DATABASE 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/database.png");
	/**
	 * Only database, error, favorites, information, refresh, search, staffing and warning have 24
	 * and 64 pixel variants. Using a size that is not declared means adding a new field and a
	 * matching image file.
	 */
	public static final ImageIcon GLYPH_24_DATABASE 		= new ImageIcon(Constants.getImagePathGui() + "glyph/24/database.png");
	public static final ImageIcon GLYPH_32_DATABASE 		= new ImageIcon(Constants.getImagePathGui() + "glyph/32/database.png");
	public static final ImageIcon GLYPH_64_DATABASE 		= new ImageIcon(Constants.getImagePathGui() + "glyph/64/database.png");
	public static final ImageIcon GLYPH_16_DELETE 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/delete.png");
	public static final ImageIcon GLYPH_32_DELETE 			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/delete.png");
	public static final ImageIcon GLYPH_16_ERROR 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/error.png");
	public static final ImageIcon GLYPH_24_ERROR 			= new ImageIcon(Constants.getImagePathGui() + "glyph/24/error.png");
	public static final ImageIcon GLYPH_32_ERROR 			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/error.png");
	public static final ImageIcon GLYPH_64_ERROR 			= new ImageIcon(Constants.getImagePathGui() + "glyph/64/error.png");
	public static final ImageIcon GLYPH_16_EXIT 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/exit.png");
	public static final ImageIcon GLYPH_32_EXIT 			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/exit.png");
	public static final ImageIcon GLYPH_16_EXPORT 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/export.png");
	public static final ImageIcon GLYPH_32_EXPORT 			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/export.png");
	/**
	 * For multi-word names the underscores become hyphens: GLYPH_16_EXPORT_HTML reads
	 * glyph/16/export-html.png.
	 */
	public static final ImageIcon GLYPH_16_EXPORT_HTML 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/export-html.png");
	public static final ImageIcon GLYPH_32_EXPORT_HTML 		= new ImageIcon(Constants.getImagePathGui() + "glyph/32/export-html.png");
	public static final ImageIcon GLYPH_16_EXPORT_IMAGE 	= new ImageIcon(Constants.getImagePathGui() + "glyph/16/export-image.png");
	public static final ImageIcon GLYPH_32_EXPORT_IMAGE 	= new ImageIcon(Constants.getImagePathGui() + "glyph/32/export-image.png");
	public static final ImageIcon GLYPH_16_EXPORT_PDF 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/export-pdf.png");
	public static final ImageIcon GLYPH_32_EXPORT_PDF 		= new ImageIcon(Constants.getImagePathGui() + "glyph/32/export-pdf.png");
	public static final ImageIcon GLYPH_16_FAQ 				= new ImageIcon(Constants.getImagePathGui() + "glyph/16/faq.png");
	public static final ImageIcon GLYPH_32_FAQ 				= new ImageIcon(Constants.getImagePathGui() + "glyph/32/faq.png");
	public static final ImageIcon GLYPH_16_FAVORITES 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/favorites.png");
	public static final ImageIcon GLYPH_24_FAVORITES 		= new ImageIcon(Constants.getImagePathGui() + "glyph/24/favorites.png");
	public static final ImageIcon GLYPH_32_FAVORITES 		= new ImageIcon(Constants.getImagePathGui() + "glyph/32/favorites.png");
	public static final ImageIcon GLYPH_64_FAVORITES 		= new ImageIcon(Constants.getImagePathGui() + "glyph/64/favorites.png");
	/**
	 * Cloud, file, folder-closed-vertical, linkedin, server and social exist only at 16 pixels,
	 * with no larger variant.
	 */
	public static final ImageIcon GLYPH_16_FILE 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/file.png");
	public static final ImageIcon GLYPH_16_FOLDER_NEW 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/folder-new.png");
	public static final ImageIcon GLYPH_32_FOLDER_NEW 		= new ImageIcon(Constants.getImagePathGui() + "glyph/32/folder-new.png");
	public static final ImageIcon GLYPH_16_FOLDER_OPEN 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/folder-open.png");
	public static final ImageIcon GLYPH_32_FOLDER_OPEN 		= new ImageIcon(Constants.getImagePathGui() + "glyph/32/folder-open.png");
	public static final ImageIcon GLYPH_16_FOLDER_CLOSED 	= new ImageIcon(Constants.getImagePathGui() + "glyph/16/folder-closed.png");
	public static final ImageIcon GLYPH_32_FOLDER_CLOSED 	= new ImageIcon(Constants.getImagePathGui() + "glyph/32/folder-closed.png");
	public static final ImageIcon GLYPH_16_FOLDER_CLOSED_VERTICAL = new ImageIcon(Constants.getImagePathGui() + "glyph/16/folder-closed-vertical.png");
	public static final ImageIcon GLYPH_16_FOLDER_CLOUD		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/folder-cloud.png");
	public static final ImageIcon GLYPH_32_FOLDER_CLOUD 	= new ImageIcon(Constants.getImagePathGui() + "glyph/32/folder-cloud.png");
	public static final ImageIcon GLYPH_16_INFORMATION 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/information.png");
	public static final ImageIcon GLYPH_24_INFORMATION 		= new ImageIcon(Constants.getImagePathGui() + "glyph/24/information.png");
	public static final ImageIcon GLYPH_32_INFORMATION 		= new ImageIcon(Constants.getImagePathGui() + "glyph/32/information.png");
	public static final ImageIcon GLYPH_64_INFORMATION 		= new ImageIcon(Constants.getImagePathGui() + "glyph/64/information.png");
	public static final ImageIcon GLYPH_16_LANGUAGE 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/language.png");
	public static final ImageIcon GLYPH_32_LANGUAGE 		= new ImageIcon(Constants.getImagePathGui() + "glyph/32/language.png");
	public static final ImageIcon GLYPH_16_LINKEDIN 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/linkedin.png");
	public static final ImageIcon GLYPH_16_PRINT 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/print.png");
	public static final ImageIcon GLYPH_32_PRINT 			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/print.png");
	public static final ImageIcon GLYPH_16_PRINT_PREVIEW 	= new ImageIcon(Constants.getImagePathGui() + "glyph/16/print-preview.png");
	public static final ImageIcon GLYPH_32_PRINT_PREVIEW 	= new ImageIcon(Constants.getImagePathGui() + "glyph/32/print-preview.png");
	public static final ImageIcon GLYPH_16_REFRESH 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/refresh.png");
	public static final ImageIcon GLYPH_24_REFRESH 			= new ImageIcon(Constants.getImagePathGui() + "glyph/24/refresh.png");
	public static final ImageIcon GLYPH_32_REFRESH 			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/refresh.png");
	public static final ImageIcon GLYPH_64_REFRESH 			= new ImageIcon(Constants.getImagePathGui() + "glyph/64/refresh.png");
	public static final ImageIcon GLYPH_16_SAVE 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/save.png");
	public static final ImageIcon GLYPH_32_SAVE 			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/save.png");
	public static final ImageIcon GLYPH_16_SAVE_AS 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/save-as.png");
	public static final ImageIcon GLYPH_32_SAVE_AS 			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/save-as.png");
	public static final ImageIcon GLYPH_16_SERVER 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/server.png");
	public static final ImageIcon GLYPH_16_SETTINGS 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/settings.png");
	public static final ImageIcon GLYPH_32_SETTINGS 		= new ImageIcon(Constants.getImagePathGui() + "glyph/32/settings.png");
	public static final ImageIcon GLYPH_16_SEARCH			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/search.png");
	public static final ImageIcon GLYPH_24_SEARCH 			= new ImageIcon(Constants.getImagePathGui() + "glyph/24/search.png");
	public static final ImageIcon GLYPH_32_SEARCH 			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/search.png");
	public static final ImageIcon GLYPH_64_SEARCH 			= new ImageIcon(Constants.getImagePathGui() + "glyph/64/search.png");
	public static final ImageIcon GLYPH_16_SOCIAL			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/social.png");
	public static final ImageIcon GLYPH_16_STAFFING			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/staffing.png");
	public static final ImageIcon GLYPH_24_STAFFING			= new ImageIcon(Constants.getImagePathGui() + "glyph/24/staffing.png");
	public static final ImageIcon GLYPH_32_STAFFING			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/staffing.png");
	public static final ImageIcon GLYPH_64_STAFFING			= new ImageIcon(Constants.getImagePathGui() + "glyph/64/staffing.png");
	public static final ImageIcon GLYPH_16_TOOLS			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/tools.png");
	public static final ImageIcon GLYPH_32_TOOLS			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/tools.png");	
	public static final ImageIcon GLYPH_16_TUTORIAL 		= new ImageIcon(Constants.getImagePathGui() + "glyph/16/tutorial.png");
	public static final ImageIcon GLYPH_32_TUTORIAL 		= new ImageIcon(Constants.getImagePathGui() + "glyph/32/tutorial.png");
	public static final ImageIcon GLYPH_16_WARNING 			= new ImageIcon(Constants.getImagePathGui() + "glyph/16/warning.png");
	public static final ImageIcon GLYPH_24_WARNING 			= new ImageIcon(Constants.getImagePathGui() + "glyph/24/warning.png");
	public static final ImageIcon GLYPH_32_WARNING 			= new ImageIcon(Constants.getImagePathGui() + "glyph/32/warning.png");
	public static final ImageIcon GLYPH_64_WARNING 			= new ImageIcon(Constants.getImagePathGui() + "glyph/64/warning.png");
	public static final ImageIcon GLYPH_16_WWW 				= new ImageIcon(Constants.getImagePathGui() + "glyph/16/www.png");
	public static final ImageIcon GLYPH_32_WWW 				= new ImageIcon(Constants.getImagePathGui() + "glyph/32/www.png");
	
	
	/**
	 * Flag icons are keyed by the locale strings from Messages.LOCALES, in one map for 16-pixel
	 * and one for 24-pixel flags. Final fixes only the map reference, so entries can still be
	 * added or replaced at runtime. get() on a locale not in LOCALES returns null.
	 */
	public static final HashMap<String, ImageIcon> LOCALE_FLAGS_16 = new HashMap<String, ImageIcon>();
	public static final HashMap<String, ImageIcon> LOCALE_FLAGS_24 = new HashMap<String, ImageIcon>();

	/**
	 * The block reads both maps, so it has to follow their declarations. Moving it above them
	 * would be an illegal forward reference.
	 */
	static
	{
		// Runs once at class load. A duplicate locale string overwrites its earlier entry with an
		// icon for the same path, and an empty list leaves both maps empty.
		for (final String locale : Messages.LOCALES)
		{
			// For a locale string L the file is flags/16/L.png under the GUI image directory.
			// Adding a locale to Messages.LOCALES therefore needs a matching image in both
			// flags/16 and flags/24; otherwise the entry holds an errored icon rather than being
			// absent.
			LOCALE_FLAGS_16.put(locale, new ImageIcon(Constants.getImagePathGui() + "flags/16/" + locale + ".png"));
			LOCALE_FLAGS_24.put(locale, new ImageIcon(Constants.getImagePathGui() + "flags/24/" + locale + ".png"));
		}
	}
	
	/**
	 * File-browser icons live under otrosvfsbrowser/ and, unlike the glyphs, carry no size in
	 * their name or path. They are created after the flag block because field initializers and
	 * static blocks run top to bottom.
	 */
	public static final ImageIcon computer = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/computer.png");
	public static final ImageIcon minusButton = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/minus-button.png");
	public static final ImageIcon arrowTurn90 = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/arrow-turn-090.png");	
	public static final ImageIcon starPlus = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/star--plus.png");
	public static final ImageIcon folderZipper = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/folder-zipper.png");
	public static final ImageIcon drive = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/drive.png");
	/**
	 * Field names here do not always match file names: sambaShare reads document-share.png,
	 * networkStatusOnline reads network-status.png and jarIcon reads jar.png. Search by the path
	 * string when replacing an image.
	 */
	public static final ImageIcon sambaShare = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/document-share.png");
	public static final ImageIcon file = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/file.png");
	public static final ImageIcon shortCut = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/shortcut.png");
	public static final ImageIcon networkStatusAway = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/network-status-away.png");
	public static final ImageIcon networkStatusOnline = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/network-status.png");
	public static final ImageIcon networkStatusOffline = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/network-status-offline.png");
	public static final ImageIcon jarIcon = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/jar.png");
	public static final ImageIcon editSignature = new ImageIcon(Constants.getImagePathGui() + "otrosvfsbrowser/edit-signature.png");
	/**
	 * This is the only icon taken from the oxygen folder, whose layout names the size as 32x32 and
	 * splits icons by category, unlike the glyph/32 layout.
	 */
	public static final ImageIcon cancel = new ImageIcon(Constants.getImagePathGui() + "oxygen/32x32/actions/dialog-cancel.png");
}
