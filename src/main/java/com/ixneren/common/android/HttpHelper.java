package com.ixneren.common.android;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts forms over HTTP.
 */
final class HttpHelper {
	/**
	 * Posts the parameters as a UTF-8 form to the URL. The answer's body is read and dropped, so
	 * only its status line is left to the caller.
	 */
	static HttpResponse sendRequest(String url, Map params) throws IOException {
		ArrayList pairs = new ArrayList();
		Iterator it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			pairs.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse response = client.execute(post);
			EntityUtils.consume(response.getEntity());
			return response;
		} finally {
			client.close();
		}
	}
}
