/*
 * Holds the display and launch settings of one tab: names, colors, background image file names,
 * module id and type, parameters and an interface URL. setInterfaceUrl rewrites the URL it is
 * given by adding whichever of sf=app, ecid, moduletype and msisdn it lacks, then module_type,
 * then an MD5Verify digest of ecid, imei, msisdn and login password. Background bitmaps are loaded
 * from the app's files directory on first use and kept in soft references, which are transient
 * like the preferences manager and so are not serialized.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;

public class TTShellItem implements Serializable
{
	private static final long serialVersionUID = -409009457152033343L;

	private String BackgroundImg;// 正常时背景图
	private String selectBackgroundImg;// 选中时背景图
	private String tabbarName;// tab名称
	private int bgColor;//颜色值 如：#000000 为16进制无符号整形
	private int textColor;//颜色值 如：#563421 为16进制无符号整形
	private int selectedTitleColor;// 颜色值 如：#563421为16进制无符号整形
	private int plugId; // 模块ID
	private String interfaceUrl; //地址
	private ContentValues cvPlugParam;//参数
	private int moduleType; 
	
	private String settingName;// 配置文件名称
	
	private transient SoftReference<Bitmap> backgroundImgBitmap;
	private transient SoftReference<Bitmap> selectBackgroundImgBitmap;
	
	public static final int ICON_TYPE_BG = 0;
	public static final int ICON_TYPE_BG_SELECT = 1;
	
	/**
	 * Set only by the constructor; setInterfaceUrl reads the msisdn through it.
	 */
	private transient PreferencesManager manager;

	public void setSelectBackgroundImg(String selectBackgroundImg)
	{
		this.selectBackgroundImg = selectBackgroundImg;
	}

	public String getBackgroundImg()
	{
		return BackgroundImg;
	}

	public void setBackgroundImg(String backgroundImg)
	{
		BackgroundImg = backgroundImg;
	}
	
	public TTShellItem(Context context) {
		manager = new PreferencesManager(context);
	}

	public String getTabbarName()
	{
		return tabbarName;
	}

	public void setTabbarName(String tabbarName)
	{
		this.tabbarName = tabbarName;
	}
	
	public int getPlugId()
	{
		return plugId;
	}

	public void setPlugId(int plugId)
	{
		this.plugId = plugId;
	}

	public ContentValues getCvPlugParam()
	{
		return cvPlugParam;
	}

	public void setCvPlugParam(ContentValues cvPlugParam)
	{
		this.cvPlugParam = cvPlugParam;
	}

	public int getModuleType()
	{
		return moduleType;
	}

	public void setModuleType(int moduleType)
	{
		this.moduleType = moduleType;
	}

	public String getSettingName()
	{
		return settingName;
	}

	public void setSettingName(String settingName)
	{
		this.settingName = settingName;
	}

	public void setSelectedTitleColor(int selectedTitleColor)
	{
		this.selectedTitleColor = selectedTitleColor;
	}
	
	public int getSelectTitleColor(){
		return this.selectedTitleColor;
	}
	
	public String getInterfaceUrl()
	{
		return interfaceUrl;
	}
	
	/*
	 * url : 待编码的URL
	 * 按url中已有的参数补齐 sf=app、ecid、moduletype 和 msisdn，
	 * 总是追加 module_type，最后追加 MD5Verify 摘要
	 */
	public void setInterfaceUrl(String interfaceUrl)
	{
		// moduleType is copied into the URL at call time, so setModuleType has to come first for
		// the value to appear; null or empty input stores an empty string.
		if(!StringUtil.isNullOrEmpty(interfaceUrl))
		{
			String url = null;
			try
			{
				// Checks and appends run on the decoded URL and the decoded form is what gets
				// stored; if utf-8 decoding is unsupported the raw string is used.
				url = URLDecoder.decode(interfaceUrl, "utf-8");
			}catch(UnsupportedEncodingException e)
			{
				url = interfaceUrl;
				e.printStackTrace();
			}
			String append = "";
			String ecid = "690588";
			String imei = Constants.imei;
			String msisdn = manager.getUserId("");
			String flatStr = "ecid="+ecid+"&imei="+imei+"&msisdn="+msisdn;
			String flatStrWithPwd = flatStr + "&loginpassword="+Constants.password;
			// The digest covers ecid, imei, msisdn and login password in this fixed order and is
			// appended last as MD5Verify.
			String flatMd5 = StringUtil.toMD5(flatStrWithPwd);
			
			//1.URL中没有ecid、moduletype、msisdn和sf=app时，依次添加sf=app、ECID、Moduletype和msisdn参数
			//2.URL中只有sf=app时，依次添加ECID、Moduletype和msisdn参数；
			//3.URL中有msisdn时，依次添加ECID和Moduletype参数；
			//4.URL中有moduletype但没有ECID时，添加ECID参数；
			//5.URL中有ECID但没有moduletype时，添加Moduletype参数；
			if(!isStrInString(url, "ecid"))
			{
				// These checks are case-insensitive substring matches and nest: once ecid is
				// present, msisdn and sf=app are never examined, and once moduletype is present,
				// only ecid is added.
				if(!isStrInString(url, "moduletype"))
				{
					if(!isStrInString(url, "msisdn"))
					{
						if(!isStrInString(url, "sf=app"))
						{
							append = "sf=app&ecid="+ecid+"&moduletype="+moduleType+"&msisdn="+msisdn;
						}else
						{
							append = "ecid="+ecid+"&moduletype="+moduleType+"&msisdn="+msisdn;
						}
					}else{
						append = "ecid="+ecid+"&moduletype="+moduleType;
					}
				}else{
					append = "ecid="+ecid;
				}
			}else{
				if(!isStrInString(url, "moduletype"))
				{
					append = "moduletype="+moduleType;
				}
			}
			
			// module_type is added in every case; the leading & is left out only when nothing else
			// was appended.
			if(StringUtil.isNullOrEmpty(append))
			{
				append = append+"module_type="+moduleType;
			}else{
				append = append+"&module_type="+moduleType;
			}
			
			if(!StringUtil.isNullOrEmpty(append))
			{
				if(url.contains("?"))
				{
					url+="&"+append;
				}else{
					url+="?"+append;
				}
			}
			
			//插入 &MD5Verify= 字符
			String startUrl ="";
			String secondUrl="";
			// When the separator is found, startUrl plus secondUrl rebuilds url unchanged; when it
			// is not, both are empty and the digest is appended directly, so in both cases the
			// result is url followed by &MD5Verify=.
			if(url.contains("?"))
			{
				startUrl = getStartUrl("&", url);
				secondUrl = getSecondUrl("&", url);
			}else{
				startUrl = getStartUrl("?", url);
				secondUrl = getSecondUrl("?", url);
			}
			
			if(StringUtil.isNullOrEmpty(startUrl) && StringUtil.isNullOrEmpty(secondUrl))
			{
				url += "&MD5Verify="+flatMd5;
			}else{
				url = startUrl+secondUrl+"&MD5Verify="+flatMd5;
			}
			
			this.interfaceUrl = url;
			
		}else{
			this.interfaceUrl ="";
		}	
	}
	
	public int getTextColor()
	{
		return textColor;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}
	
	public int getBgColor()
	{
		return bgColor;
	}

	public void setBgColor(int bgColor)
	{
		this.bgColor = bgColor;
	}
	
	/**
	 * Case-insensitive substring test, so msisdn also matches inside a longer name such as
	 * loginmsisdn.
	 */
	private boolean isStrInString(String bigStr,String smallStr)
	{
		if(bigStr.toLowerCase().indexOf(smallStr.toLowerCase())> -1)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Text before the first occurrence of sign, or empty when sign is absent; getSecondUrl returns
	 * the rest starting at that same sign.
	 */
	private String getStartUrl(String sign, String str)
	{
		if(StringUtil.isNullOrEmpty(str))
		{
			return "";
		}
		if(str.contains(sign))
		{
			return str.substring(0, str.indexOf(sign));
		}else{
			return "";
		}
	}
	
	private String getSecondUrl(String sign, String str)
	{
		if(StringUtil.isNullOrEmpty(str))
		{
			return "";
		}
		if(str.contains(sign))
		{
			return str.substring(str.indexOf(sign), str.length());
		}else{
			return "";
		}
	}
	
	public Bitmap getBackgroundImgBitmap() {
		if(!TextUtils.isEmpty(BackgroundImg)){
			return getBitmap(BackgroundImg, backgroundImgBitmap, ICON_TYPE_BG);
		}
		return null;
	}
	
	public Bitmap getSelectBackgroundImgBitmap() {
		if(!TextUtils.isEmpty(selectBackgroundImg)){
			return getBitmap(selectBackgroundImg, selectBackgroundImgBitmap, ICON_TYPE_BG_SELECT);
		}
		return null;
	}
	
	/**
	 * Reuses the cached bitmap while its soft reference still holds one; otherwise loads
	 * filesDir/home/img/fileName and caches it in the field chosen by bgType, with other bgType
	 * values left uncached. A null load is wrapped as well, so the next call reads the file again.
	 */
	public Bitmap getBitmap(String fileName, SoftReference<Bitmap> sorfBitmap, int bgType) {
		
		Bitmap bitmap = null;
		
		if(sorfBitmap != null && sorfBitmap.get() != null)
		{
			bitmap = sorfBitmap.get();
		}else{
			 final File file = App.CONTEXT.getFilesDir();
	         final String homePath = file.getAbsolutePath();
	         String fileRootPath = homePath + "/home/img/" + fileName;
	         bitmap = FileUtils.getBitmapFromPath(fileRootPath);
	         
	 		switch (bgType) {
			case ICON_TYPE_BG:
				backgroundImgBitmap = new SoftReference<Bitmap>(bitmap);
				break;
			case ICON_TYPE_BG_SELECT:
				selectBackgroundImgBitmap = new SoftReference<Bitmap>(bitmap);
				break;
			default:
				break;
			}
			
		}
		return bitmap;
	}
}
