/*
 * Holds one product parsed from a JSON object, plus the point and price data the list and detail
 * screens read. The constructor reads most keys with get*, so a missing or mistyped required key
 * throws JSONException and no object is built. Optional keys are guarded by has() or try/catch and
 * keep their defaults. salesprice is parsed from the string form of the same key.
 * toProductDetailBean copies a subset into an EcbProductDetailBean. As a Serializable, an instance
 * can be put in a Bundle or Intent extra.
 */
package com.evdazo.f3.android.module.ecb;

import com.evdazo.f3.android.module.ecb.bean.EcbProductDetailBean;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBean implements Serializable {
	/**
	 * Starts true on every new instance; no code here changes it.
	 */
	public boolean isSelected = true;
	/**
	 * Changing this value stops previously serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = -9108291466362201130L;
	private int ecid;
	private int moduletype;
	private int categoryid;
	private String phone;
	private String pageurl;
	
	private int gocarnumber;
	
	private String csid;	
	private String addtime;
	private int ordernum;
	private String description;
	private String details;
	private int status;
	private int paytype;
	/**
	 * Read together with productPointType: the adapter shows point pricing only when this is true.
	 */
	private boolean jifenflag;//是否支持积分
	
	
	private int productid;	
	private String productname;
	private String carouselfileurl;	
	private String primeprice;//原价
	private double salesprice;//售价
	/**
	 * Stays 0 when the JSON lacks the key, which takes neither point branch in the adapter.
	 */
	private int productPointType;//积分类型: 1 积分兑换 2 积分抵扣
	private String productPointValue;
	/**
	 * Boxed with a 0.0 default so the getter returns 0.0, not null, when the JSON has no
	 * skuPointPrice; callers compare it with 0 after unboxing.
	 */
	private Double skuPointPrice = 0.0;
	private int skuProductPoint;
	/**
	 * Raw string of the JSON "salesprice" key; the numeric salesprice is parsed from it in the
	 * constructor.
	 */
	private String saleSpriceStr;//售价
	private String primelabel;//标签类型
	private int issms;
	private int discounttype;
	private String Detailurl;
	private boolean indexflag;				
	private String saleslabel;//标签名称	
	private boolean delflag;
	private String imgurl;//图片URL

	private String stock;//剩余库存
	private int freight;//运费
	/**
	 * Set only when "freight" cannot be read as an int, keeping the raw text.
	 */
	private String freightStr;//运费
	private String property;//规格名称
	
	private double discount;
	
	private int propertyid;
	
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

	public String getPageurl() {
		return pageurl;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	/**
	 * Required keys throw JSONException when absent or of the wrong type, and that exception
	 * leaves the constructor, so callers parsing arrays must handle it per element.
	 */
	public ShopBean(JSONObject jObj) throws JSONException {
		ecid = jObj.getInt("ecid");
		moduletype = jObj.getInt("moduletype");
		categoryid = jObj.getInt("categoryid");
		productid = jObj.getInt("productid");
		phone = jObj.getString("phone");
		productname = jObj.getString("productname");
		// optString yields an empty string instead of throwing when "property" is missing.
		property = jObj.optString("property");
		imgurl = jObj.getString("imgurl");
		stock = jObj.getString("stock");
		indexflag = jObj.getBoolean("indexflag");
		carouselfileurl = jObj.getString("carouselfileurl");
		primelabel = jObj.getString("primelabel");
		primeprice = jObj.getString("primeprice");
		saleslabel = jObj.getString("saleslabel");
		saleSpriceStr = jObj.getString("salesprice");
		jifenflag = jObj.getBoolean("jifenflag");
		gocarnumber = jObj.getInt("gocarnumber");
		Detailurl = jObj.getString("Detailurl");
		// Any failure reading pageurl, including a missing key, leaves it as an empty string
		// rather than null.
		try{
			pageurl = jObj.getString("pageurl");
		}catch(Exception e){
			pageurl = "";
		}
		// Each has() guard keeps the field default on a missing key: discount 0.0,
		// productPointType 0, productPointValue null, skuPointPrice 0.0, skuProductPoint 0.
		if(jObj.has("discount")){
			discount = jObj.getDouble("discount");
		}
		
		if(jObj.has("productPointType")){
			productPointType = jObj.getInt("productPointType");
		}
		
		if(jObj.has("productPointValue")){
			productPointValue = jObj.getString("productPointValue");
		}
		
		if(jObj.has("skuPointPrice")){
			skuPointPrice = jObj.getDouble("skuPointPrice");
		}
		
		if(jObj.has("skuProductPoint")){
			skuProductPoint = jObj.getInt("skuProductPoint");
		}
		
		
		// Converts saleSpriceStr to a double; an empty or unparseable string leaves salesprice at
		// 0.0, e.g. "12.50" gives 12.5 while "abc" stays 0.0.
		try {
			if (!StringUtil.isNullOrEmpty(saleSpriceStr)) {
				salesprice = Double.parseDouble(saleSpriceStr);
			}
			
		} catch (Exception e) {
			
		}
		
		
		// These keys are still required; a missing one throws even though the optional fields
		// above were already filled.
		discounttype = jObj.getInt("discounttype");
		details = jObj.getString("details");
		ordernum = jObj.getInt("ordernum");
		csid = jObj.getString("csid");
		description = jObj.getString("description");
		delflag = jObj.getBoolean("delflag");
		status = jObj.getInt("status");
		issms = jObj.getInt("issms");
		paytype = jObj.getInt("paytype");
		addtime = jObj.getString("addtime");
		try {
		// getInt also accepts a numeric string. If it fails, the raw text goes to freightStr and
		// freight stays 0. A missing key makes getString throw too, which aborts construction.
		freight = jObj.getInt("freight");
		}catch(Exception e){
			freightStr = jObj.getString("freight");// 运费
			if (StringUtil.isNullOrEmpty(freightStr))
				freight = 0;
		}
		try{
			// A missing or non-integer propertyid is logged via the stack trace and leaves
			// propertyid at 0; construction continues.
			propertyid = jObj.getInt("propertyid");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	public void setDetailurl(String Detailurl) {
		this.Detailurl = Detailurl;
	}

	public String getDetailurl() {
		return Detailurl;
	}

	/**
	 * Exposes gocarnumber under a different name; toProductDetailBean passes it on as the count.
	 */
	public void setGoCarNumber(int n) {
		this.gocarnumber = n;
	}

	public int getGoCarNumber() {
		return gocarnumber;
	}
	
	public boolean isJifenflag() {
		return jifenflag;
	}


	public void setJifenflag(boolean jifenflag) {
		this.jifenflag = jifenflag;
	}


	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public int getEcid() {
		return ecid;
	}

	public void setEcid(int ecid) {
		this.ecid = ecid;
	}

	public int getModuletype() {
		return moduletype;
	}

	public void setModuletype(int moduletype) {
		this.moduletype = moduletype;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public boolean isIndexflag() {
		return indexflag;
	}

	public void setIndexflag(boolean indexflag) {
		this.indexflag = indexflag;
	}

	public String getCarouselfileurl() {
		return carouselfileurl;
	}

	public void setCarouselfileurl(String carouselfileurl) {
		this.carouselfileurl = carouselfileurl;
	}

	public String getPrimelabel() {
		return primelabel;
	}

	public void setPrimelabel(String primelabel) {
		this.primelabel = primelabel;
	}

	public String getPrimeprice() {
		return primeprice;
	}

	public void setPrimeprice(String primeprice) {
		this.primeprice = primeprice;
	}

	public String getSaleslabel() {
		return saleslabel;
	}

	public void setSaleslabel(String saleslabel) {
		this.saleslabel = saleslabel;
	}

	public double getSalesprice() {
		return salesprice;
	}

	public void setSalesprice(double salesprice) {
		this.salesprice = salesprice;
	}

	public int getDiscounttype() {
		return discounttype;
	}

	public void setDiscounttype(int discounttype) {
		this.discounttype = discounttype;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public String getCsid() {
		return csid;
	}

	public void setCsid(String csid) {
		this.csid = csid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDelflag() {
		return delflag;
	}

	public void setDelflag(boolean delflag) {
		this.delflag = delflag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIssms() {
		return issms;
	}

	public void setIssms(int issms) {
		this.issms = issms;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getFreight() {
		return freight;
	}

	public void setFreight(int freight) {
		this.freight = freight;
	}

	public String getFreightStr() {
		return freightStr;
	}

	public void setFreightStr(String freightStr) {
		this.freightStr = freightStr;
	}

	public int getPropertyid() {
		return propertyid;
	}

	public void setPropertyid(int propertyid) {
		this.propertyid = propertyid;
	}

	public String getSaleSpriceStr() {
		return saleSpriceStr;
	}

	public void setSaleSpriceStr(String saleSpriceStr) {
		this.saleSpriceStr = saleSpriceStr;
	}

	public int getProductPointType() {
		return productPointType;
	}

	public void setProductPointType(int productPointType) {
		this.productPointType = productPointType;
	}

	public String getProductPointValue() {
		return productPointValue;
	}

	public void setProductPointValue(String productPointValue) {
		this.productPointValue = productPointValue;
	}

	@Override
	public String toString() {
		// Leaves out pageurl, Detailurl, gocarnumber and the point fields, so log output will not
		// show them.
		return "ShopBean [ecid=" + ecid + ", moduletype=" + moduletype
				+ ", categoryid=" + categoryid + ", phone=" + phone
				+ ", productid=" + productid + ", productname=" + productname
				+ ", property=" + property + ", propertyid=" + propertyid 
				+ ", imgurl=" + imgurl + ", stock=" + stock
				+ ", indexflag=" + indexflag + ", carouselfileurl="
				+ carouselfileurl + ", primelabel=" + primelabel
				+ ", primeprice=" + primeprice + ", saleslabel=" + saleslabel
				+ ", salesprice=" + salesprice  + ", discounttype="
				+ discounttype + ", details="
				+ details + ", ordernum=" + ordernum + ", csid=" + csid
				+ ", description=" + description + ", delflag=" + delflag
				+ ", jifenflag=" + jifenflag 
				+ ", status=" + status + ", issms=" + issms + ", paytype="
				+ paytype	+ ", addtime=" + addtime + ", freight=" + freight
				+ ", freightStr=" + freightStr + ", saleSpriceStr="
				+ saleSpriceStr + ", discount=" + discount + "]";
	}



	/**
	 * Builds a fresh detail bean on each call from the current field values, passing the parsed
	 * double salesprice as the price and gocarnumber as the count, along with the four point
	 * fields the adapter uses for display.
	 */
	public EcbProductDetailBean toProductDetailBean() {
		EcbProductDetailBean bean = new EcbProductDetailBean();
		
		bean.setProName(this.getProductname());
		bean.setProSpec(this.getProperty());
		bean.setProPrice(this.getSalesprice());
		bean.setCount(this.getGoCarNumber());
		bean.setJifenFlag(this.isJifenflag());
		bean.setImgUrl(this.getImgurl());
		
		bean.setProductPointType(this.getProductPointType());
		bean.setProductPointValue(this.getProductPointValue());
		bean.setSkuPointPrice(this.getSkuPointPrice());
		bean.setSkuProductPoint(this.getSkuProductPoint());
		
		
		return bean;
	}
	
}
