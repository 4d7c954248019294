package com.belromex.hivatlas.facebook.api;

/**
 * Facebook answered, but with an error instead of what was asked for.
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
