/*
 * Records parsed values: each setter appends its value to a list and also keeps it as the latest
 * one. The getExtracted methods return the last value set, or null and 0 before any set, while the
 * list getters return every value in the order set.
 */
package com.belromex.hivatlas.main;

import java.util.ArrayList;

public class ParsedExample {
	private String extractedTitle = null;
	private int extractedNid = 0;
	private String extractedDesc = null;
	private String extractedBody = null;

	/**
	 * Package-private, so code in this package can change the lists without touching the
	 * latest-value fields.
	 */
	ArrayList<String> title = new ArrayList<String>();
	ArrayList<Integer> nid = new ArrayList<Integer>();
	ArrayList<String> desc = new ArrayList<String>();
	ArrayList<String> body = new ArrayList<String>();



	public String getExtractedTitle() {
		return extractedTitle;
	}

	public void setExtractedTitle(String extractedString) {
		// For example, setting "A" then "B" leaves getExtractedTitle as "B" and getTitles as [A,
		// B].
		title.add(extractedString);
		this.extractedTitle = extractedString;
	}

	public String getExtractedDesc() {
		return extractedDesc;
	}

	public void setExtractedDesc(String extractedString) {
		desc.add(extractedString);
		this.extractedDesc = extractedString;
	}

	public int getExtractedNid() {
		return extractedNid;
	}

	public void setExtractedNid(int extractedInt) {
		nid.add(extractedInt);
		this.extractedNid = extractedInt;
	}


	public String getExtractedBody() {
		return extractedBody;
	}

	public void setExtractedBody(String extractedString) {

		body.add(extractedString);
		this.extractedBody = extractedString;

	}


	public ArrayList<String> getTitles() {
		// Hands out the live list, so changes by the caller alter this record.
		return title;
	}
	public ArrayList<Integer> getNids() {
		return nid;
	}
	public ArrayList<String> getDescriptions() {
		return desc;
	}
	public ArrayList<String> getBodies() {
		return body;
	}
}
