package com.belromex.hivatlas.facebook.api;

/**
 * Runs requests of a Facebook client off the UI thread. The screens make one ready before they
 * sign in; their posts go through PostOnWall on threads of their own.
 */
public class AsyncFacebookRunner {

	Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}
}
