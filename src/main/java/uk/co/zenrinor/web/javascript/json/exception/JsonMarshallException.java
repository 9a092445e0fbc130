/*
 * Checked exception that can carry a message and a cause, so callers must declare or catch it.
 */
package uk.co.zenrinor.web.javascript.json.exception;

public class JsonMarshallException extends Exception {

	private static final long serialVersionUID = 1068159380914818980L;

	public JsonMarshallException() {
		super();
	}

	public JsonMarshallException(final String message) {
		super(message);
	}

	public JsonMarshallException(final String message, final Throwable throwable) {
		super(message, throwable);
	}
}
