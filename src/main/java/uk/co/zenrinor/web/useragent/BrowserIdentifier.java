/*
 * Contract for recognising a user-agent string and turning it into a Browser.
 */
package uk.co.zenrinor.web.useragent;

public interface BrowserIdentifier {

	public boolean matches(final String userAgentString);

	public Browser identify(final String userAgentString);
}
