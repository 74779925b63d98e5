/*
 * Fetches the company app list from the module interface server on a background thread and
 * reconciles it with the locally stored apps. run calls getApp, which calls async; async sends the
 * request through an anonymous Response whose parseXML fills the shared listComApp field from each
 * App element, and getApp then reads that field. Local apps are matched by their AppID as a string
 * key: unknown ones are saved, ones with a higher Version are saved under the local row id, and
 * local apps missing from the reply are deleted. A successful reply also stores the current date
 * in preferences.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 异步聚合应用异步线程
 * 
 */
public class SynComAppThread extends Thread
{
	private Context context;

	private PreferencesManager preferenceManager;

	private Response response;

	/**
	 * Written by parseXML inside async and read by getApp; it is replaced only when the reply
	 * holds App elements, so a reply with none leaves the previous run's list, or null on the
	 * first run.
	 */
	private List<TTCompanyApp> listComApp;

	public SynComAppThread(Context context)
	{
		this.context = context;
		preferenceManager = new PreferencesManager(context);
	}

	@Override
	public void run()
	{
		getApp();
		super.run();
	}

	/**
	 * Returns true only if some local app was saved or deleted; an exception is logged and the
	 * value reached so far is returned.
	 */
	public boolean getApp()
	{
		boolean result = false;
		try
		{
			response = async();
			if (response != null && response.isResult())
			{
				if (listComApp != null && listComApp.size() > 0)
				{
					// Keyed by AppID as a string; each matched entry is removed below, so whatever
					// remains after the loop is the set of apps the server no longer lists.
					Hashtable<String, Object> listComAppOld = TTCompanyAppMananger.getComAppTable(context);
					for (TTCompanyApp comApp : listComApp)
					{
						if (listComAppOld != null && !listComAppOld.isEmpty() && listComAppOld.containsKey(""+comApp.getAppId()))
						{
							TTCompanyApp comAppOld = (TTCompanyApp) listComAppOld.get(comApp.getAppId() + "");
							// Only a strictly higher server version is written, e.g. local 3 and
							// server 4 saves while 4 and 4 does not; copying the local id makes
							// the save target that existing row.
							if (comAppOld.getVersion() < comApp.getVersion())
							{
								comApp.setId(comAppOld.getId());
								saveCompanyApp(comApp);

								result = true;
							}
							// Removed even when no update was needed, so an unchanged app is not
							// deleted in the cleanup pass.
							listComAppOld.remove(comApp.getAppId() + "");
						}
						else
						{
							saveCompanyApp(comApp);
							result = true;
						}
					}

					// 服务器已不再返回的应用从本地删除
					if (listComAppOld != null && listComAppOld.size() > 0)
					{
						for (Object object : listComAppOld.values())
						{
							TTCompanyApp comApp = (TTCompanyApp) object;
							if(comApp != null){
								
								result = true;
								TTCompanyAppMananger.deleteComApp(context, comApp.getId());
							}
						}
					}
				}

				// Stored whenever the server reports success, even if nothing changed or no App
				// element came back.
				String lastSynDate = StringUtil.getCurrentTime("yyyy-MM-dd");
				preferenceManager.setLastSynMsgTypeTime(lastSynDate);
			}
		}
		catch (Exception e)
		{
			LogManager.logEx(e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Single point through which getApp persists an app; being protected, a subclass can replace
	 * how saving is done.
	 */
	protected void saveCompanyApp(TTCompanyApp comApp)
	{
		TTCompanyAppMananger.saveCompanyApp(context, comApp);
	}

	private Response async()
	{
		Response response = new Response()
		{
			@Override
			public Response parseXML(Document document)
			{
				// A fresh Response carries the parse outcome; its result flag is checked after
				// getDefaultNode has read the document, and App elements are read only when it is
				// true.
				Response response = new Response();
				try
				{
					getDefaultNode(document, response);
					if (response.isResult())
					{
						NodeList nodeList = document.getElementsByTagName("App");
						if (nodeList != null && nodeList.getLength() > 0)
						{
							listComApp = new ArrayList<TTCompanyApp>();
							for (int i = 0; i < nodeList.getLength(); i++)
							{
								NodeList nltype = nodeList.item(i).getChildNodes();
								if (nltype != null && nltype.getLength() > 0)
								{
									TTCompanyApp comApp = new TTCompanyApp();
									for (int j = 0; j < nltype.getLength(); j++)
									{
										String proName = nltype.item(j).getNodeName();
										if ("AppID".equalsIgnoreCase(proName))
										{
											// AppID, Name, ECID and Version read the first child
											// directly, so an empty element throws here and the
											// catch below turns the whole reply into a failure.
											comApp.setAppId(Integer.parseInt(nltype.item(j).getFirstChild().getNodeValue()));
										}
										else if ("Name".equalsIgnoreCase(proName))
										{
											comApp.setAppName(nltype.item(j).getFirstChild().getNodeValue());
										}
										else if ("ECID".equalsIgnoreCase(proName))
										{
											comApp.setEcId(nltype.item(j).getFirstChild().getNodeValue());
										}
										else if ("IconKey".equalsIgnoreCase(proName))
										{
											String iconKey = SynComAppThread.this.getNodeValue(nltype.item(j), "0");
											comApp.setIconKey(iconKey);
										}
										else if ("Version".equalsIgnoreCase(proName))
										{
											comApp.setVersion(StringUtil.convertToInt(nltype.item(j).getFirstChild().getNodeValue(), 0));
										}
										else if ("Status".equalsIgnoreCase(proName))
										{
											// Text 1 gives status 1, text 0 or an empty element
											// gives 0, and anything else, e.g. 3, gives 2.
											String status = SynComAppThread.this.getNodeValue(nltype.item(j),"0");
											if("1".equalsIgnoreCase(status)){
												comApp.setStatus(1);
											}else if("0".equalsIgnoreCase(status)){
												comApp.setStatus(0);
											}else{
												comApp.setStatus(2);
											}
										}
										else if ("Introduce".equalsIgnoreCase(proName))
										{
											String introduce = SynComAppThread.this.getNodeValue(nltype.item(j),"");
											comApp.setIntroduce(introduce);
										}
										else if ("Order".equalsIgnoreCase(proName))
										{
											String strOrder = SynComAppThread.this.getNodeValue(nltype.item(j),"0");
											// Empty or 0 leaves the order at 0; other text goes
											// through convertToInt with 0 as the fallback, and
											// ModuleID below follows the same rule.
											if(strOrder != null && !strOrder.equalsIgnoreCase("") && !strOrder.equalsIgnoreCase("0")){
												comApp.setOrder(StringUtil.convertToInt(strOrder,0));
											}else{
												comApp.setOrder(0);
											}
										}
										else if ("Url".equalsIgnoreCase(proName))
										{
											String url = SynComAppThread.this.getNodeValue(nltype.item(j),"");
											comApp.setUrl(url);
										}
										else if("Local".equalsIgnoreCase(proName)){
											// Local 字段不处理
										}
										else if ("NativeType".equalsIgnoreCase(proName))
										{
											String nativeType = SynComAppThread.this.getNodeValue(nltype.item(j),"");
											comApp.setNativeType(nativeType);
										}
										else if ("InterfaceUrl".equalsIgnoreCase(proName))
										{
											String interfaceUrl = SynComAppThread.this.getNodeValue(nltype.item(j),"");
											comApp.setInterfaceUrl(interfaceUrl);
										}
										else if ("ModuleID".equalsIgnoreCase(proName))
										{
											String strModuleId = SynComAppThread.this.getNodeValue(nltype.item(j),"0");
											if(strModuleId != null && !strModuleId.equalsIgnoreCase("") && !strModuleId.equalsIgnoreCase("0")){
												comApp.setModuleId(StringUtil.convertToInt(strModuleId,0));
											}else{
												comApp.setModuleId(0);
											}
										}
										else if ("ModuleType".equalsIgnoreCase(proName))
										{
											String moduleType = SynComAppThread.this.getNodeValue(nltype.item(j),"");
											comApp.setModuleType(moduleType);
										}
									}
									listComApp.add(comApp);
								}
							}
						}
						else
							LogManager.d(SynComAppThread.class, "no message nofify.");
					}
				}
				catch (Exception e)
				{
					// 解析中断时列表不完整，不能当作成功
					response.setResult(false);
					LogManager.logEx(e);
					LogManager.e(getClass(), e.toString());
				}
				return response;
			}
		};

		ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", preferenceManager.getUserId(""));
		// ECID and MD5Verify are sent as fixed values; NativeTypes is 1 only when GP_WITH_WEIBO
		// equals 1.
		cv.put("ECID", "690588");
		if(ClientConfig.GP_WITH_WEIBO == 1)
			cv.put("NativeTypes", "1");
		else
			cv.put("NativeTypes", "0");
		cv.put("MD5Verify", "690588");
		try
		{
			// If execute throws, the Response built above is returned as it is, and getApp decides
			// by its isResult.
			response = response.execute(Constants.getModuleInterfaceServer(context) + Constants.INTERFACE_ASYNC_COMAPP, cv, 20000);
		}
		catch (Exception e)
		{
			LogManager.logEx(e);
			LogManager.e(getClass(), e.toString());
		}
		return response;
	}

	/**
	 * Returns the first child's value when the node has children, otherwise def; e.g. an empty Url
	 * element yields the default passed in.
	 */
	public String getNodeValue(Node node, String def)
	{
		String result = def;
		try
		{
			if (node != null)
			{
				if (node.hasChildNodes())
					result = node.getFirstChild().getNodeValue();
			}
		}
		catch (DOMException e)
		{
			LogManager.logEx(e);
			e.printStackTrace();
		}
		return result;
	}
}
