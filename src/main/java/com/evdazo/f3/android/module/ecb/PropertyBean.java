/*
 * Holds one selectable product property (a stock-keeping option) with its id, name, stock count,
 * spec text, sale and prime prices, and a point price and point count. The JSON constructor fills
 * every field. The setters let callers change values afterwards. It implements Serializable, so
 * instances can go through standard Java object serialization with the fixed version id below.
 */
package com.evdazo.f3.android.module.ecb;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyBean implements Serializable{
	private static final long serialVersionUID = -2098923228524879417L;
	private int propertyid;
	private String propertyname;
	private int stockcount;
	private String spec;
	private Double skuPointPrice;
	private int skuProductPoint;
	public Double getSkuPointPrice() {
		return skuPointPrice;
	}
	public void setSkuPointPrice(Double skuPointPrice) {
		this.skuPointPrice = skuPointPrice;
	}
	public int getSkuProductPoint() {
		return skuProductPoint;
	}
	public void setSkuProductPoint(int skuProductPoint) {
		this.skuProductPoint = skuProductPoint;
	}
	public int getPropertyid() {
		return propertyid;
	}
	public void setPropertyid(int propertyid) {
		this.propertyid = propertyid;
	}
	public String getPropertyname() {
		return propertyname;
	}
	public void setPropertyname(String propertyname) {
		this.propertyname = propertyname;
	}
	public int getStockcount() {
		return stockcount;
	}
	public void setStockcount(int stockcount) {
		this.stockcount = stockcount;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	
	private Double saleprice;
	private Double primeprice;

	public Double getSalePrice()
	{
		return saleprice;
	}
	public void setSalePrice(Double saleprice){
		this.saleprice = saleprice;
	}
	
	public Double getPrimePrice()
	{
		return primeprice;
	}
	public void setPrimePrice(Double primeprice){
		this.primeprice = primeprice;
	}
	
	/**
	 * Reads each key with a strict getter, so a missing key, or a non-numeric value for an int
	 * field, throws JSONException. The three Double fields are read as strings and parsed with
	 * Double.valueOf: "12.50" and a JSON number 12.5 both give 12.5, while text such as "abc"
	 * throws NumberFormatException instead.
	 */
	public PropertyBean(JSONObject jObj) throws JSONException {

		propertyid = jObj.getInt("propertyid");
		stockcount = jObj.getInt("stockcount");
		propertyname = jObj.getString("propertyname");
		saleprice = Double.valueOf(jObj.getString("saleprice"));
		primeprice = Double.valueOf(jObj.getString("primeprice"));
		spec = jObj.getString("spec");
		skuPointPrice = Double.valueOf(jObj.getString("skuPointPrice"));
		skuProductPoint = jObj.getInt("skuProductPoint");
		
	}
}
