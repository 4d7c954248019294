/*
 * Holds an integer id parsed from the text before the first "/", so "18/abc" gives 18; equality
 * and hash use only that id.
 */
package com.belromex.hivatlas.youtube;

public class Format {
	protected int mId;

	public Format(String pFormatString) {
		mId = Integer.parseInt(pFormatString.split("/")[0]);
	}

	public Format(int pId) {
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	@Override
	public boolean equals(Object pObject) {
		return pObject instanceof Format
				&& ((Format) pObject).mId == this.mId;
	}

	@Override
	public int hashCode() {
		return mId;
	}
}
