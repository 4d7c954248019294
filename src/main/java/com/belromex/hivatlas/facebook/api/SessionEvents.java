package com.belromex.hivatlas.facebook.api;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells the screens how a Facebook sign-in ended. A screen adds its listener each time it starts
 * a sign-in, so each listener is told once, about the sign-in it was added for.
 */
public class SessionEvents {

	private static final Set<AuthListener> mAuthListeners = new LinkedHashSet<AuthListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : takeListeners()) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : takeListeners()) {
			listener.onAuthFail(error);
		}
	}

	private static List<AuthListener> takeListeners() {
		List<AuthListener> listeners = new ArrayList<AuthListener>(mAuthListeners);
		mAuthListeners.clear();
		return listeners;
	}

	/** Told when a sign-in succeeds or fails. */
	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	/** Told when the user signs out. */
	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
