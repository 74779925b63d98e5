/*
 * Downloads the server's list of message types on a background thread, parses the XML reply into
 * TTMessageType objects and merges them into the local store through TTMsgTypeManager. The parser
 * inside async fills listMsgType, and run reads that list afterwards, so the parse must finish
 * before the merge starts. Server types are inserted, or overwritten according to their version. A
 * local type the server no longer lists is deleted only when it holds no messages. A refresh
 * broadcast goes out after both successful and failed responses, but an exception inside run skips
 * every broadcast.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 同步消息类型
 * 
 */
public class SynMsgTypeThread extends Thread {

	private Context context;
	private PreferencesManager preferenceManager;
	private Response response;
	/**
	 * Filled by the parser inside async and read by run. It stays null when the reply has no
	 * MsgType element, and run then skips the merge.
	 */
	private List<TTMessageType> listMsgType;

	public SynMsgTypeThread(Context context) {
		super();
		this.context = context;
		preferenceManager = new PreferencesManager(context);
	}

	@Override
	public void run() {
		try {

			response = async();//获取MsgType
			if (response != null && response.isResult()) {//成功
				if (listMsgType != null && listMsgType.size() > 0) {
					//获取本地TTMessageType列表
					Hashtable<String, Object> listMsgTypeOld = TTMsgTypeManager.getMsgTypeTable(context);
					// Local entries are looked up by the type id as a string, so typeId 12 is
					// found under "12". Each server type that is found locally is removed from the
					// table, so afterwards only the types the server dropped are left.
					for (TTMessageType msgType : listMsgType) {
						if (listMsgTypeOld != null && listMsgTypeOld.size() > 0
								&& listMsgTypeOld.containsKey(msgType.getTypeId() + "")) {
							//本地存在
							TTMessageType msgTypeOld = (TTMessageType) listMsgTypeOld.get(msgType.getTypeId() + "");//获取本地数据
							// With local version 3 and server version 3 the server copy is saved.
							// With local 4 and server 3 the local row is kept. In both cases the
							// entry is still removed below, so it is not deleted.
							if (msgTypeOld.getVersion() <= msgType.getVersion()) {//判断版本号
								//新版本大于或者等于老版本 进行覆盖
								msgType.setId(msgTypeOld.getId());//设置数据库Id 保证一致性
								saveMessageType(msgType);//保存新的版本
							}
							listMsgTypeOld.remove(msgType.getTypeId() + "");//移除掉
						} else {
							//本地不存在
							saveMessageType(msgType);//新增新的数据
						}
					}
					// Whatever is left was not in the server list. A type is deleted only when
					// hasAnyMsg reports no messages of it, so a type with stored messages
					// survives.
					if (listMsgTypeOld != null && listMsgTypeOld.size() > 0) {
						//本地还存在新的列表中没有的数据 没有消息的类型将被删除
						Collection<Object> collection = listMsgTypeOld.values();
						for (Object object : collection) {
							TTMessageType msgType = (TTMessageType) object;
							if (msgType != null && !TTMsgTypeManager.hasAnyMsg(context, msgType.getTypeId())) {
								TTMsgTypeManager.deleteMsgType(context, msgType.getId());
							}
						}
					}
					context.sendBroadcast(new Intent("com.evdazo.tt.ec690588.pushb.broadcast_get_msgtype_success"));
				}
				// The sync date is stored with day precision and only after a successful response,
				// even when the server sent no types.
				String lastSynDate = StringUtil.getCurrentTime("yyyy-MM-dd");
				preferenceManager.setLastSynMsgTypeTime(lastSynDate);
				// 刷新消息列表
				context.sendBroadcast(new Intent("com.evdazo.tt.ec690588.pushb.broadcast_refresh_no_receiver"));
			} else {

				// 刷新消息列表
				context.sendBroadcast(new Intent("com.evdazo.tt.ec690588.pushb.broadcast_refresh_no_receiver"));
			}
		} catch (Exception e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}

		// The thread was created without a Runnable, so Thread.run does nothing here.
		super.run();
	}

	protected void saveMessageType(TTMessageType msgType) {
		TTMsgTypeManager.saveMsgType(context, msgType);
	}

	/**
	 * 请求并解析消息类型列表
	 * 
	 * @return
	 */
	private Response async() {
		// The anonymous subclass supplies the XML parsing. parseXML builds and returns a fresh
		// Response instead of filling this one, and it sets listMsgType as a side effect.
		Response response = new Response() {
			@Override
			public Response parseXML(Document document) {

				NodeList nodeList;
				Response response = new Response();
				try {

					// getDefaultNode reads the shared result fields into response, and the MsgType
					// list is parsed only when those fields report success.
					getDefaultNode(document, response);// 处理通用字段

					if (response.isResult()) {

						nodeList = document.getElementsByTagName("MsgType");

						if (nodeList != null && nodeList.getLength() > 0) {

							listMsgType = new ArrayList<TTMessageType>();

							// 从xml中读取时 第一个下标是0
							for (int i = 0; i < nodeList.getLength(); i++) {

								// Children include whitespace text nodes. Their names match none
								// of the tags below, so they are skipped, and any field without a
								// matching child keeps its TTMessageType default.
								NodeList nltype = nodeList.item(i).getChildNodes();

								if (nltype != null && nltype.getLength() > 0) {
									TTMessageType msgType = new TTMessageType();

									for (int j = 0; j < nltype.getLength(); j++) {
										String proName = nltype.item(j).getNodeName();
										// 消息类型编号
										if ("MsgTypeID".equalsIgnoreCase(proName)) {
											// A missing or non-numeric MsgTypeID throws, which
											// ends the whole parse in the catch below and fails
											// the response, as the list is partial.
											msgType.setTypeId(Integer.parseInt(nltype.item(j).getFirstChild()
													.getNodeValue()));
										}
										// 消息类型名称
										else if ("Name".equalsIgnoreCase(proName)) {
											// Name, ECID, IconKey and Version read getFirstChild
											// directly, as MsgTypeID does, so an empty element
											// fails the whole parse in the same way. Status and
											// Order go through getNodeValue and fall back to "0".
											msgType.setTypeName(nltype.item(j).getFirstChild().getNodeValue());
										}
										// 商家编号
										else if ("ECID".equalsIgnoreCase(proName)) {
											msgType.setEcId(nltype.item(j).getFirstChild().getNodeValue());
										}
										// 图标编号
										else if ("IconKey".equalsIgnoreCase(proName)) {
											msgType.setIconKey(nltype.item(j).getFirstChild().getNodeValue());
										}
										// 消息分类版本号
										else if ("Version".equalsIgnoreCase(proName)) {
											// A non-numeric version becomes 0, so in run such an
											// entry overwrites a local copy only when the local
											// version is 0 or less.
											msgType.setVersion(StringUtil.convertToInt(nltype.item(j).getFirstChild()
													.getNodeValue(), 0));
										}
										// 消息分类状态 (false：1是 只能移除；0：否 可以设置免打扰模式)
										else if ("Status".equalsIgnoreCase(proName)) {
											String status = getNodeValue(nltype.item(j), "0");
											if ("1".equalsIgnoreCase(status)) {
												msgType.setStatus(1);// 只能移除
												
											} else if ("0".equalsIgnoreCase(status)) {
												msgType.setStatus(0);// 默认 可设置免打扰
												
											} else {
												// Any value other than "1" or "0", for example "5",
												// maps to 2. An empty Status element yields "0" from
												// getNodeValue and so maps to 0.
												msgType.setStatus(2);// 其他状态
												
											}
										}
										// 消息分类排序
										else if ("Order".equalsIgnoreCase(proName)) {
											String order = getNodeValue(nltype.item(j), "0");
											// An empty text value gives order 0, and a non-numeric
											// value also ends as 0 through convertToInt.
											if(order.equalsIgnoreCase("")) {
												msgType.setOrder(0);
											}
											else {
												
												msgType.setOrder(StringUtil.convertToInt(order, 0));
											}
										}

									}
									listMsgType.add(msgType);
								}
							}
						}
					}
				} catch (Exception e) {
					// 解析中断时列表不完整，不能当作成功
					response.setResult(false);
					LogManager.logEx(e);
				}

				return response;
			}
		};

		// Form fields of the request. LoginMsisdn is the stored user id, with an empty string as
		// the default.
		ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", preferenceManager.getUserId(""));
		cv.put("ECID", "690588");
		cv.put("MD5Verify", "690588");

		try {
			// execute returns the Response that run checks. If execute throws, the anonymous
			// instance is returned unexecuted, and run's isResult check decides the outcome.
			response = response.execute(Constants.getModuleInterfaceServer(context)
					+ Constants.PUSHB_INTERFACE_ASYNC_MSGTYPE, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	public String getNodeValue(Node n, String def) {
		// Returns def when the node is null or has no children, and otherwise the first child's
		// value. For a text child that value is its text, so <Order>7</Order> gives "7".
		String result = def;
		try {
			// 如果存在有子节点情况
			if (n != null && n.hasChildNodes()) {
				result = n.getFirstChild().getNodeValue();
			}
		} catch (DOMException e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}
		return result;
	}
}
