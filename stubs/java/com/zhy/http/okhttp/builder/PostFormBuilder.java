// Stand-in for okhttputils' PostFormBuilder: a form POST, multipart when files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
	private final OkHttpClient client;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final List<Object[]> files = new ArrayList<>();
	private String url;

	public PostFormBuilder(OkHttpClient client) {
		this.client = client;
	}

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostFormBuilder addParams(String key, String val) {
		params.put(key, val);
		return this;
	}

	public PostFormBuilder addFile(String name, String filename, File file) {
		files.add(new Object[] { name, filename, file });
		return this;
	}

	public RequestCall build() {
		RequestBody body;
		if (files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			params.forEach(form::add);
			body = form.build();
		} else {
			MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
			params.forEach(multipart::addFormDataPart);
			for (Object[] file : files) {
				// Each file part is typed application/octet-stream in this stub, while okhttputils
				// guesses the type from the part's file name.
				multipart.addFormDataPart((String) file[0], (String) file[1],
						RequestBody.create(MediaType.parse("application/octet-stream"), (File) file[2]));
			}
			body = multipart.build();
		}
		return new RequestCall(client, new Request.Builder().url(url).post(body).build());
	}
}
