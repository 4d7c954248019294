package com.belromex.hivatlas.facebook.api;

/**
 * The sign-in could not be shown or was broken off by an error of its own (not by the user).
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
