package cn.priverex.sdk.integration.utils.http;

/**
 * Signals post data of a type that the upload helpers cannot send.
 */
public class BadTypeException extends Exception {

	private static final long serialVersionUID = -4687587501453907605L;

	/**
	 * constructor
	 * @param message The message string
	 */
	public BadTypeException(String message) {
		super(message);
	}

}
