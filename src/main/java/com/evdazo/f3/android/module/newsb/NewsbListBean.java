/*
 * Holds one news item, filled from a server JSON object, from a Parcel, or through setters.
 * compareTo orders items by orderNum. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.evdazo.f3.android.module.newsb;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsbListBean implements Comparable, Parcelable {

    private int msgID;
    private int categoryID;
    private String title;
    private String iconUrl;
    private int orderNum;
    private String source;
    private String addTime;
    /**
     * Defaults to an empty string, so getLinkUrl returns null only if a setter or Parcel puts null
     * in; the adapter treats an empty value as no link.
     */
    private String linkUrl = "";
    private boolean isRead = false;
    private String summary;
    // 阅读数
    private int exploreNum;
    
    public NewsbListBean() {

    }
    public int getExploreNum() {
		return exploreNum;
	}

	public void setExploreNum(int exploreNum) {
		this.exploreNum = exploreNum;
	}

	/**
	 * Missing keys leave defaults: optInt gives 0 and optString gives an empty string. linkurl,
	 * summary and exploreNum are set only when present, so summary stays null and linkUrl stays
	 * empty. getInt throws JSONException when exploreNum is present but cannot be read as an int.
	 * isRead comes from the caller, not from the JSON.
	 */
	public NewsbListBean(JSONObject jObj, boolean isRead) throws JSONException {
        msgID = jObj.optInt("msgid");
        categoryID = jObj.optInt("categoryid");
        title = jObj.optString("title");
        iconUrl = jObj.optString("iconurl");
        orderNum = jObj.optInt("ordernum");
        source = jObj.optString("source");
        addTime = jObj.optString("addtime");
        if (jObj.has("linkurl")) {
            linkUrl = jObj.optString("linkurl");
        }
        if(jObj.has("summary")) {
            summary = jObj.getString("summary");
        }
        
        // 阅读数
        if(jObj.has("exploreNum")) {
        	exploreNum = jObj.getInt("exploreNum");
        }
        this.isRead = isRead;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        return "NewsbListBean [msgID=" + msgID + ", categoryID=" + categoryID
                + ", title=" + title + ", iconUrl=" + iconUrl + ", orderNum="
                + orderNum + ", source=" + source + ", addTime=" + addTime
                + ", linkUrl=" + linkUrl + ", isRead=" + isRead + "]";
    }

    @Override
    public int compareTo(Object o) {
        // Sorts by ascending orderNum: an item with orderNum 2 compared with one of 5 returns -1,
        // so it comes first. Equal numbers or a non-NewsbListBean argument give 0.
        if (o instanceof NewsbListBean) {
            int otherOrderNum = ((NewsbListBean) o).getOrderNum();
            int ownOrderNum = this.orderNum;
            if (otherOrderNum > ownOrderNum) {
                return -1;
            } else if (otherOrderNum < ownOrderNum) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Field order here must stay identical to writeToParcel, since a Parcel carries no field
     * names.
     */
    protected NewsbListBean(Parcel in) {
        msgID = in.readInt();
        categoryID = in.readInt();
        title = in.readString();
        iconUrl = in.readString();
        orderNum = in.readInt();
        source = in.readString();
        addTime = in.readString();
        linkUrl = in.readString();
        exploreNum = in.readInt();
        // The read flag is stored as one byte, 1 for read and 0 for unread.
        isRead = in.readByte() != 0;
        summary = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgID);
        dest.writeInt(categoryID);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeInt(orderNum);
        dest.writeString(source);
        dest.writeString(addTime);
        dest.writeString(linkUrl);
        dest.writeInt(exploreNum);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(summary);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single items and arrays of items from a
     * Parcel.
     */
    public static final Parcelable.Creator<NewsbListBean> CREATOR = new Parcelable.Creator<NewsbListBean>() {
        @Override
        public NewsbListBean createFromParcel(Parcel source) {
            return new NewsbListBean(source);
        }

        @Override
        public NewsbListBean[] newArray(int size) {
            return new NewsbListBean[size];
        }
    };
}
