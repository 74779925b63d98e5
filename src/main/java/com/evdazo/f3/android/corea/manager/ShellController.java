/*
 * Parses res/xml/shell.xml with a pull parser into one attribute map per matching start tag, in
 * document order. ModuleController reads the module tags, and the item tags become TTShellItem
 * objects here.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec690588.android.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页框架：从 res/xml/shell.xml 读取模块和首页项
 */
public class ShellController {

	/** tabbar 项（shell.xml 的 item） */
	public static List<TTShellItem> getShellTabbarList(Context context) {
		List<TTShellItem> list = new ArrayList<TTShellItem>();
		for (Map<String, String> attrs : readShell(context, "item")) {
			TTShellItem item = new TTShellItem(context);
			item.setTabbarName(attrs.get("name"));
			// Each item needs numeric module and type attributes; a missing or non-numeric one
			// throws NumberFormatException out of this method.
			item.setPlugId(Integer.parseInt(attrs.get("module")));
			item.setModuleType(Integer.parseInt(attrs.get("type")));
			item.setInterfaceUrl(attrs.get("url"));
			list.add(item);
		}
		return list;
	}

	/** 首页项：即 shell.xml 的 item，与 tabbar 项相同 */
	public static List<TTShellItem> getShellnItemList(Context context) {
		return getShellTabbarList(context);
	}

	/** shell.xml 中某一标签的所有属性 */
	static List<Map<String, String>> readShell(Context context, String tag) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		XmlResourceParser parser = context.getResources().getXml(R.xml.shell);
		try {
			// Walks every event until END_DOCUMENT and collects tags at any depth whose name
			// equals tag.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
					Map<String, String> attrs = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					list.add(attrs);
				}
			}
		} catch (Exception e) {
			// On a parse error, the maps gathered so far are still returned, so callers may get a
			// partial list.
			LogManager.logEx(e);
		} finally {
			parser.close();
		}
		return list;
	}
}
