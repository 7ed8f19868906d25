/*
 * Describes a machine: manufacturer, model, hardware and software revisions, serial number, an ID,
 * a revision string, two time values, eight profile strings and a list of default ActiveXType
 * controls. Every scalar value is a string stored exactly as its setter receives it. The control
 * list has no setter and is created lazily on the first read, so callers add controls to the list
 * the getter returns.
 */
package com.mosprotocol.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class MachInfoType {
	/**
	 * Exposed through getDOM and setDOM. Under JavaBeans naming that yields a property named DOM,
	 * not dom, because a name with two leading capitals is kept as is. getID and getSN likewise
	 * yield ID and SN.
	 */
	private String dom;
	private List<ActiveXType> defaultActiveX;
	private String hwRev;
	private String id;
	private String manufacturer;
	private String model;
	/**
	 * The eight profile fields are independent strings with one getter and setter each. Nothing
	 * links them or limits their values.
	 */
	private String mosProfile0;
	private String mosProfile1;
	private String mosProfile2;
	private String mosProfile3;
	private String mosProfile4;
	private String mosProfile5;
	private String mosProfile6;
	private String mosProfile7;
	private String mosRev;
	/**
	 * opTime and time are both free-form strings; no format or ordering between them is checked.
	 */
	private String opTime;
	private String sn;
	private String swRev;
	private String time;

	public String getDOM() {
		return dom;
	}

	public void setDOM(String dom) {
		this.dom = dom;
	}

	/**
	 * With no setter, JAXB unmarshalling adds entries to the list this method returns. The list
	 * can be filled but not replaced through this class.
	 */
	@XmlElement
	public List<ActiveXType> getDefaultActiveX() {
		if (defaultActiveX == null) {
			defaultActiveX = new ArrayList<ActiveXType>();
		}
		return defaultActiveX;
	}

	public String getHwRev() {
		return hwRev;
	}

	public void setHwRev(String hwRev) {
		this.hwRev = hwRev;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMosProfile0() {
		return mosProfile0;
	}

	public void setMosProfile0(String mosProfile0) {
		this.mosProfile0 = mosProfile0;
	}

	public String getMosProfile1() {
		return mosProfile1;
	}

	public void setMosProfile1(String mosProfile1) {
		this.mosProfile1 = mosProfile1;
	}

	public String getMosProfile2() {
		return mosProfile2;
	}

	public void setMosProfile2(String mosProfile2) {
		this.mosProfile2 = mosProfile2;
	}

	public String getMosProfile3() {
		return mosProfile3;
	}

	public void setMosProfile3(String mosProfile3) {
		this.mosProfile3 = mosProfile3;
	}

	public String getMosProfile4() {
		return mosProfile4;
	}

	public void setMosProfile4(String mosProfile4) {
		this.mosProfile4 = mosProfile4;
	}

	public String getMosProfile5() {
		return mosProfile5;
	}

	public void setMosProfile5(String mosProfile5) {
		this.mosProfile5 = mosProfile5;
	}

	public String getMosProfile6() {
		return mosProfile6;
	}

	public void setMosProfile6(String mosProfile6) {
		this.mosProfile6 = mosProfile6;
	}

	public String getMosProfile7() {
		return mosProfile7;
	}

	public void setMosProfile7(String mosProfile7) {
		this.mosProfile7 = mosProfile7;
	}

	public String getMosRev() {
		return mosRev;
	}

	public void setMosRev(String mosRev) {
		this.mosRev = mosRev;
	}

	public String getOpTime() {
		return opTime;
	}

	public void setOpTime(String opTime) {
		this.opTime = opTime;
	}

	public String getSN() {
		return sn;
	}

	public void setSN(String sn) {
		this.sn = sn;
	}

	public String getSwRev() {
		return swRev;
	}

	public void setSwRev(String swRev) {
		this.swRev = swRev;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
