/*
 * Marks a YouTubeId as a playlist id, passing the string unchanged.
 */
package com.belromex.hivatlas.youtube;

public class PlaylistId extends YouTubeId {
	public PlaylistId(String pId) {
		super(pId);
	}
}
