/*
 * Marks a YouTubeId as a video id, passing the string unchanged.
 */
package com.belromex.hivatlas.youtube;

public class VideoId extends YouTubeId {
	public VideoId(String pId) {
		super(pId);
	}
}
