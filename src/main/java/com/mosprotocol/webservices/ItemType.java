/*
 * Entity subclass describing one item: identifiers, slug, channel, trigger, timing values, macros,
 * abstract, status, an active flag, external metadata and object paths. Every getter returns the
 * stored field and every setter overwrites it, with no validation or cross-field checks. The
 * nested metadata and paths are held by reference through ArrayOfMosExternalMetadataType and
 * ObjPathsType.
 */
package com.mosprotocol.webservices;

import cxdb.common.db.Entity;

public class ItemType extends Entity {
	/**
	 * Primitive fields default when never set: active to false and the int timings to 0. An unset
	 * value therefore cannot be told apart from an explicit false or zero.
	 */
	private boolean active;
	private String itemChannel;
	/**
	 * itemEdStart and itemEdDur are independent ints. Nothing here checks that they are
	 * non-negative or that start plus duration stays in range.
	 */
	private int itemEdDur;
	private int itemEdStart;
	private String itemID;
	/**
	 * itemOrder is a long, unlike the int timing fields, and nothing here checks it for uniqueness
	 * or sequence.
	 */
	private long itemOrder;
	private String itemSlug;
	private String itemTrigger;
	private int itemUserTimingDur;
	private String macroIn;
	private String macroOut;
	private String mosAbstract;
	private ArrayOfMosExternalMetadataType mosExternalMetadata;
	private String mosID;
	/**
	 * objID starts as an empty string rather than null, unlike the other string fields. A new item
	 * therefore reports an empty objID until setObjID runs, and setObjID can still store null.
	 */
	private String objID = "";
	private ObjPathsType objPaths;
	private String status;

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getItemChannel() {
		return itemChannel;
	}

	public void setItemChannel(String itemChannel) {
		this.itemChannel = itemChannel;
	}

	public int getItemEdDur() {
		return itemEdDur;
	}

	public void setItemEdDur(int itemEdDur) {
		this.itemEdDur = itemEdDur;
	}

	public int getItemEdStart() {
		return itemEdStart;
	}

	public void setItemEdStart(int itemEdStart) {
		this.itemEdStart = itemEdStart;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public long getItemOrder() {
		return itemOrder;
	}

	public void setItemOrder(long itemOrder) {
		this.itemOrder = itemOrder;
	}

	public String getItemSlug() {
		return itemSlug;
	}

	public void setItemSlug(String itemSlug) {
		this.itemSlug = itemSlug;
	}

	public String getItemTrigger() {
		return itemTrigger;
	}

	public void setItemTrigger(String itemTrigger) {
		this.itemTrigger = itemTrigger;
	}

	public int getItemUserTimingDur() {
		return itemUserTimingDur;
	}

	public void setItemUserTimingDur(int itemUserTimingDur) {
		this.itemUserTimingDur = itemUserTimingDur;
	}

	public String getMacroIn() {
		return macroIn;
	}

	public void setMacroIn(String macroIn) {
		this.macroIn = macroIn;
	}

	public String getMacroOut() {
		return macroOut;
	}

	public void setMacroOut(String macroOut) {
		this.macroOut = macroOut;
	}

	public String getMosAbstract() {
		return mosAbstract;
	}

	public void setMosAbstract(String mosAbstract) {
		this.mosAbstract = mosAbstract;
	}

	public ArrayOfMosExternalMetadataType getMosExternalMetadata() {
		return mosExternalMetadata;
	}

	public void setMosExternalMetadata(ArrayOfMosExternalMetadataType mosExternalMetadata) {
		this.mosExternalMetadata = mosExternalMetadata;
	}

	public String getMosID() {
		return mosID;
	}

	public void setMosID(String mosID) {
		this.mosID = mosID;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public ObjPathsType getObjPaths() {
		return objPaths;
	}

	public void setObjPaths(ObjPathsType objPaths) {
		this.objPaths = objPaths;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
