/*
 * Asks for a password in a modal option dialog and reports whether its MD5 digest, written as
 * lowercase hex, equals the configured password value. The panel and password field are static and
 * are built once in the static initializer, and authorize reads the field after the dialog closes.
 */
package de.tormetia.gui.security;

import de.tormetia.config.KModelerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog
{
	/**
	 * Lowercased because bytesToHex emits only lowercase digits, so the configured hex value may
	 * be stored in either case.
	 */
	private static final String PASSWORD = KModelerConfig.ROLE_METAMODELER_PASSWORD.getValue().toLowerCase();
	
	private static final String[] options = new String[] { "OK", "Cancel" };
	private static final JPasswordField pass = new JPasswordField(10);
	
	private static final JPanel panel = new JPanel();

	private static final MessageDigest messageDigest;
	static MessageDigest md;
	static
	{
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			md = null;
		}
		messageDigest = md;
	
		final JLabel label = new JLabel("Enter password:");
		
		panel.add(label);
		panel.add(pass);
	}

	private static final byte[] HEX_ARRAY = "0123456789abcdef".getBytes();
	
	public static String bytesToHex(byte[] bytes)
	{
		final byte[] hexChars = new byte[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++) {
			// The mask drops the sign, so a negative byte cannot index outside the table; e.g.
			// byte 0xAF is -81, v becomes 175, and 175 >>> 4 = 10 gives 'a' while 175 & 0x0F = 15
			// gives 'f'.
			final int v = bytes[j] & 0xFF;
			hexChars[j * 2] = HEX_ARRAY[v >>> 4];
			hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
		}
		return new String(hexChars, StandardCharsets.UTF_8);
	}
	
	public static boolean authorize()
	{
		final int option = JOptionPane.showOptionDialog(null, panel, "The title", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
		// Because options is passed, the result is an index into it, so 0 means OK; Cancel gives 1
		// and closing the window gives -1, and both are denied. Cancel is the preselected button.
		if(option == 0) // pressing OK button
		{
			final char[] password_plain = pass.getPassword();
			final byte[] password_md5 = messageDigest.digest(new String(password_plain).getBytes(StandardCharsets.UTF_8));
			final String password_md5_hex = bytesToHex(password_md5);
			return PASSWORD.equals(password_md5_hex);
		}
		
		return false;
	}
}
