package com.belromex.hivatlas.youtube;

/**
 * An id that YouTube gives a video or a playlist.
 */
public class YouTubeId {
	private String mId;

	public YouTubeId(String pId) {
		mId = pId;
	}

	public String getId() {
		return mId;
	}
}
