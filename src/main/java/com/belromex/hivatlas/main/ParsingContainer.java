package com.belromex.hivatlas.main;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * ParsingContainer is a class used to parse the response from the server.
 *
 */
public class ParsingContainer {
	/**
	 * String constant, tag value for xml parsing.
	 */
	private static final String XML_TAG_INFO = "info";
	
	/**
	 * String constant, tag value for xml parsing.
	 */
	private static final String XML_TAG_NID = "nid";
	
	/**
	 * String constant, tag value for xml parsing.
	 */
	private static final String XML_TAG_TITLE = "title";
	
	/**
	 * String constant, tag value for xml parsing.
	 */
	private static final String XML_TAG_JOBS = "jobs";
	
	/**
	 * String constant, tag value for xml parsing.
	 */
	private static final String XML_TAG_DESC = "desc";

	/**
	 * ArrayList holds the parsed items. 
	 */
	private ArrayList<ParsingItems> parsingItemsList;

	/**
	 * Getter method to return parsed response. 
	 * 
	 * @param inputData 
	 * @return ArrayList<ParsingItems>, or null when parsing fails
	 */
	public ArrayList<ParsingItems> getParsedResponse(InputSource inputData) {
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Reject DOCTYPE declarations so no external entities are resolved.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(inputData);
			doc.getDocumentElement ().normalize ();
			NodeList nodeList = doc.getElementsByTagName(XML_TAG_INFO);
			parsingItemsList = new ArrayList<ParsingItems>();
			for(int i = 0; i < nodeList.getLength(); i++) {
				ParsingItems parsingItems = new ParsingItems();
				Node node = nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					
		            Element element = (Element) node;
					NodeList nameNode = element.getElementsByTagName(XML_TAG_NID);
					Element e = (Element)nameNode.item(0);
					 NodeList fstNm = e.getChildNodes();
					parsingItems.setNid(fstNm.item(0).getNodeValue());
					Element lstNmElmnt = (Element) element.getElementsByTagName(XML_TAG_TITLE).item(0);
					NodeList lstNm = lstNmElmnt.getChildNodes();
					String responseValue = lstNm.item(0).getNodeValue();
					parsingItems.setTitle(responseValue.trim());
					parsingItemsList.add(parsingItems);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			parsingItemsList = null;
		}

		return parsingItemsList;
	}

	/**
	 * Getter method to return the job description from the response. 
	 * 
	 * @param inputData 
	 * @return the description text, or null when parsing fails
	 */
	public String getDescription(InputSource inputData) {
		Document doc;
		String descriptionString = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Reject DOCTYPE declarations so no external entities are resolved.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(inputData);
			doc.getDocumentElement ().normalize ();
			NodeList nodeList = doc.getElementsByTagName(XML_TAG_JOBS);
			for(int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
		            Element element = (Element) node;
					NodeList nameNode = element.getElementsByTagName(XML_TAG_DESC);
					Element e = (Element)nameNode.item(0);
					NodeList fstNm = e.getChildNodes();
					descriptionString = fstNm.item(0).getNodeValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return descriptionString;
	}


}
