/*
 * A Serializable holder for one product line of an order: name, spec, unit price, count, image URL
 * and point fields, all set and read through plain accessors.
 */
package com.evdazo.f3.android.module.ecb.bean;

import java.io.Serializable;

/**
 * 订单中的一个商品
 */
public class EcbProductDetailBean implements Serializable {
	private String proName;
	private String proSpec;
	/**
	 * proPrice is a primitive double that reads 0 until set, while skuPointPrice is a boxed Double
	 * that reads null until set.
	 */
	private double proPrice;
	private int count;
	/**
	 * Every field type here is serializable, so the whole object can be written out, for example
	 * as a Serializable Intent extra.
	 */
	private boolean jifenFlag;
	private String imgUrl;
	private int productPointType;
	private String productPointValue;
	private Double skuPointPrice;
	private int skuProductPoint;

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProSpec() {
		return proSpec;
	}

	public void setProSpec(String proSpec) {
		this.proSpec = proSpec;
	}

	public double getProPrice() {
		return proPrice;
	}

	public void setProPrice(double proPrice) {
		this.proPrice = proPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isJifenFlag() {
		return jifenFlag;
	}

	public void setJifenFlag(boolean jifenFlag) {
		this.jifenFlag = jifenFlag;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getProductPointType() {
		return productPointType;
	}

	public void setProductPointType(int productPointType) {
		this.productPointType = productPointType;
	}

	public void setProductPointValue(String productPointValue) {
		this.productPointValue = productPointValue;
	}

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
}
