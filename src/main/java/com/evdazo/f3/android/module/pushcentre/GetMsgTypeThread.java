/*
 * Background thread that refreshes one stored message type from the server when the server's
 * version is newer. run reads the local record and calls async only when none exists or its
 * version is lower. async's parser fills the shared msgType field as a side effect of parsing the
 * XML reply. On success run copies the old record id onto the new type, saves it and broadcasts an
 * inbox-list refresh. Any exception is only logged.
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

import org.w3c.dom.Document;

/**
 * 获取单个消息类型的任务
 */
public class GetMsgTypeThread extends Thread {
    private Context context;
    private int msgTypeID;
    private int versionNum;
    private PreferencesManager preferenceManager;
    /**
     * Filled by the parser inside async and read by run afterwards; it is only meaningful when the
     * returned response reports success.
     */
    private TTMessageType msgType;

    public GetMsgTypeThread(Context cox, int msgtypeId, int version) {
        this.context = cox;
        this.msgTypeID = msgtypeId;
        this.versionNum = version;
        preferenceManager = new PreferencesManager(context);
    }

    public void run() {
        try {
            TTMessageType msgTypeOld = TTMsgTypeManager.getMsgTypeByTypeId(
                    context, msgTypeID + "");

            // Example: local version 3 with server version 3 skips the request; server version 4,
            // or no local record at all, falls through to a fetch.
            if (msgTypeOld != null && msgTypeOld.getVersion() >= versionNum) {

                LogManager.d("本地消息类型版本不低于服务器版本，不进行更新");
            } else {
                LogManager.d("本地消息类型版本低于服务器版本，进行更新");

                Response response = async();
                if (response != null && response.isResult()) {
                    // Carrying over the local id gives the saved type the same id as the record it
                    // replaces.
                    if (msgTypeOld != null) {
                        msgType.setId(msgTypeOld.getId());
                    }
                    TTMsgTypeManager
                            .saveMsgType(context, msgType);

                    // Sent only after a successful save, so listeners for this action see the
                    // stored type.
                    Intent intent = new Intent();
                    intent.setAction("com.evdazo.tt.ec690588.pushb.refresh_inbox_list");
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            LogManager.logEx(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the type request and returns the parsed Response. When execute throws, the unexecuted
     * object created above is returned instead, and run then depends on its result flag.
     */
    private Response async() {
        Response response = new Response() {
            @Override
            public Response parseXML(Document document) {
                Response response = new Response();
                try {
                    // getDefaultNode fills the result flag from the reply; the type fields are
                    // read only when that flag is true.
                    this.getDefaultNode(document, response);

                    if (response.isResult()) {
                        msgType = new TTMessageType();
                        msgType.setEcId(this.getNodeByTagName(document, "ECID"));

                        msgType.setIconKey(this.getNodeByTagName(document, "IconKey"));

                        msgType.setTypeId(msgTypeID);
                        msgType.setTypeName(this.getNodeByTagName(document, "Name"));// 消息类型名称
                        // A missing or non-numeric Version throws here. The catch below then
                        // fails the response, so the partly filled msgType is not saved.
                        msgType.setVersion(Integer.parseInt(this.getNodeByTagName(document, "Version")));

                        String order = this.getNodeByTagName(document, "Order");
                        // If the Order lookup yields null, this call throws and the catch turns
                        // the reply into a failed response; an empty value maps to order 0.
                        if (order.equalsIgnoreCase("")) {
                            msgType.setOrder(0);
                        } else {
                            msgType.setOrder(StringUtil.convertToInt(order, 0));
                        }
                    }
                } catch (Exception e) {
                    response.setResult(false);
                    LogManager.logEx(e);
                }
                return response;
            }
        };

        ContentValues cv = new ContentValues();
        cv.put("LoginMsisdn", preferenceManager.getUserId(""));
        cv.put("MsgTypeID", msgTypeID);
        cv.put("ECID", "690588");
        cv.put("MD5Verify", "abc");

        try {
            response = response.execute(Constants.getModuleInterfaceServer(context)
                            + Constants.PUSHB_INTERFACE_GET_MSGTYPE,
                    cv);
        } catch (Exception e) {
            LogManager.logEx(e);
        }

        return response;
    }
}
