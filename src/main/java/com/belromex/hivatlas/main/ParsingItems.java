package com.belromex.hivatlas.main;

/**
 * One item of a parsed server list: its nid and its title.
 */
public class ParsingItems {
	private String nid;
	private String title;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
