/*
 * Lists the settings pages, each pairing an i18n message key with an optional 16-pixel icon that
 * SettingsDialogTreeCellRenderer shows for the page's tree node.
 */
package de.tormetia.gui.settings;

import de.tormetia.config.ImageIcons;

import javax.swing.Icon;

public enum Settings
{
	/**
	 * No icon, so the renderer picks a fallback glyph from the node's leaf and expansion state.
	 */
	GENERAL(		"gui.palette.general",		null),
	LANGUAGE(		"menuBar.window.language",	ImageIcons.GLYPH_16_LANGUAGE),
	SERVER(			"settings.server",			ImageIcons.GLYPH_16_SERVER),
	DATABASE(		"settings.database",		ImageIcons.GLYPH_16_DATABASE),
	EXPORT(			"settings.export",			ImageIcons.GLYPH_16_EXPORT),
	SOCIAL(			"settings.social",			ImageIcons.GLYPH_16_SOCIAL),
	LINKEDIN(		"settings.linkedIn",		ImageIcons.GLYPH_16_LINKEDIN);

	public final String messageKey;
	public final Icon icon;
	
	Settings(final String messageKey, final Icon icon)
	{
		this.messageKey	= messageKey;
		this.icon		= icon;
	}
}
