/*
 * Identifies a browser by a token found in the user-agent string and reads its version from the
 * text just after that token.
 */
package uk.co.zenrinor.web.useragent;

public class TokenVersionBrowserIdentifier implements BrowserIdentifier {

	private final String name;
	protected final String token;
	private final boolean robot;

	public TokenVersionBrowserIdentifier(final String name, final String token) {
		this(name, token, false);
	}

	public TokenVersionBrowserIdentifier(final String name, final String token, final boolean robot) {
		this.name = name;
		// A null or empty token falls back to "/", so matches accepts any string that contains a
		// slash.
		if (token == null || token.length() == 0) {
			this.token = "/";
		} else {
			this.token = token;
		}
		this.robot = robot;
	}

	/**
	 * identify does not check for the token itself, so callers are expected to call matches first.
	 */
	public Browser identify(final String userAgentString) {
		if (userAgentString == null) {
			return null;
		}
		return new Browser(name, getVersion(userAgentString), robot);
	}

	protected String getVersion(final String userAgentString) {
		// With token "Wget", the string "Wget/1.9.1" gives "/1.9.1" after the token. Cutting at
		// the first space and dropping the leading slash leaves "1.9.1".
		String version = userAgentString.substring(userAgentString.indexOf(token) + token.length()).trim();
		if (version.contains(" ")) {
			version = version.substring(0, version.indexOf(" "));
		}

		if (version.startsWith("/")) {
			version = version.substring(1);
		}

		// Wget/1.9.1
		// Links (0.94; Linux 2.2.5 i586
		// Lynx/2.7.1dev.14 libwww-FM/2.14
		version = version.replaceAll("[;():]", "");
		return version;
	}

	public boolean matches(final String userAgentString) {
		if (userAgentString == null) {
			return false;
		}
		return userAgentString.contains(token);
	}

	public boolean isRobot() {
		return robot;
	}
}
