/*
 * Story record with its items, metadata, ordering and a raw XML body.
 * updateENPSGraphicEntriesFromStoryBody parses that body and appends an ItemType for each
 * storyItem whose objID is EMBEDDED. deleteENPSGraphicEntries removes every such item again. A
 * second update call adds the same items a second time, so the list is refreshed by running delete
 * first and update after it.
 */
package com.mosprotocol.webservices;

import cxdb.common.db.Entity;
import java.io.StringReader;
import java.util.Iterator;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StoryType extends Entity {
	private boolean active;
	/**
	 * Starts empty, but setItem accepts null; that is why both ENPS methods check for null before
	 * using it.
	 */
	private ArrayOfItemType item = new ArrayOfItemType();
	private ArrayOfMosExternalMetadataType mosExternalMetadata;
	/**
	 * A primitive long, so an unset order reads 0.
	 */
	private long order;
	private String status;
	/**
	 * Raw XML text; only updateENPSGraphicEntriesFromStoryBody reads it, and null or empty means
	 * there is nothing to parse.
	 */
	private String storyBody;
	private String storyID;
	private String storyNum;
	private String storySlug;

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public ArrayOfItemType getItem() {
		return item;
	}

	public void setItem(ArrayOfItemType item) {
		this.item = item;
	}

	public ArrayOfMosExternalMetadataType getMosExternalMetadata() {
		return mosExternalMetadata;
	}

	public void setMosExternalMetadata(ArrayOfMosExternalMetadataType mosExternalMetadata) {
		this.mosExternalMetadata = mosExternalMetadata;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStoryBody() {
		return storyBody;
	}

	public void setStoryBody(String storyBody) {
		this.storyBody = storyBody;
	}

	public String getStoryID() {
		return storyID;
	}

	public void setStoryID(String storyID) {
		this.storyID = storyID;
	}

	public String getStoryNum() {
		return storyNum;
	}

	public void setStoryNum(String storyNum) {
		this.storyNum = storyNum;
	}

	public String getStorySlug() {
		return storySlug;
	}

	public void setStorySlug(String storySlug) {
		this.storySlug = storySlug;
	}

	/**
	 * Each storyItem of the story body whose objID is EMBEDDED, a graphic embedded in the script,
	 * becomes an item of this story.
	 */
	public void updateENPSGraphicEntriesFromStoryBody() {
		// Returns before building a parser, so an empty body leaves the item list as it is.
		if (storyBody == null || storyBody.isEmpty()) {
			return;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// These two features stop external entity declarations in the body from being resolved
			// while it is parsed.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Apache parser feature that skips loading an external DTD a DOCTYPE names. If the
			// parser in use does not know it, setFeature throws and the catch below ends the
			// method with nothing added.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// getElementsByTagName searches the whole tree, so storyItem elements at any depth are
			// found, in document order.
			NodeList nodes = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(storyBody)))
					.getElementsByTagName("storyItem");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element storyitem = (Element) nodes.item(i);
				// The comparison is exact and case-sensitive: "embedded" or " EMBEDDED" is
				// skipped. A storyItem with no objID gives "" and is skipped too.
				if (!"EMBEDDED".equals(childText(storyitem, "objID"))) {
					continue;
				}
				ItemType itemtype = new ItemType();
				itemtype.setItemID(childText(storyitem, "itemID"));
				itemtype.setItemSlug(childText(storyitem, "itemSlug"));
				// Set to the literal directly, since only storyItems whose objID equals EMBEDDED
				// get this far.
				itemtype.setObjID("EMBEDDED");
				itemtype.setMosID(childText(storyitem, "mosID"));
				itemtype.setMosAbstract(childText(storyitem, "mosAbstract"));
				itemtype.setItemChannel(childText(storyitem, "itemChannel"));
				itemtype.setItemTrigger(childText(storyitem, "itemTrigger"));
				itemtype.setMacroIn(childText(storyitem, "macroIn"));
				itemtype.setMacroOut(childText(storyitem, "macroOut"));
				// Covers an item list that setItem has set to null, so the first embedded entry
				// creates a new list.
				if (item == null) {
					item = new ArrayOfItemType();
				}
				item.getItemType().add(itemtype);
			}
		} catch (Exception e) {
			// a malformed body adds nothing
		}
	}

	/**
	 * Removes the items whose objID is EMBEDDED.
	 */
	public void deleteENPSGraphicEntries() {
		// Nothing to remove when the list was set to null.
		if (item == null) {
			return;
		}
		// An Iterator is used because removing through it is how the list can shrink while it is
		// being walked.
		Iterator<ItemType> items = item.getItemType().iterator();
		while (items.hasNext()) {
			// Matches any item whose objID is EMBEDDED, not only those added from the story body.
			if ("EMBEDDED".equals(items.next().getObjID())) {
				items.remove();
			}
		}
	}

	/**
	 * Searches every descendant, so a deeper element with the same name still matches, and only
	 * the first one in document order counts. A missing element gives "". getTextContent joins all
	 * text below the element, so <itemSlug>a<b>c</b></itemSlug> yields "ac".
	 */
	private static String childText(Element element, String name) {
		NodeList nodes = element.getElementsByTagName(name);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
