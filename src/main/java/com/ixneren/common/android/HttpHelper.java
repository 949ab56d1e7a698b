package com.ixneren.common.android;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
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
		// Plain HTTP only: the platform's own org.apache.http SSL classes clash with the library's.
		RegistryBuilder schemes = RegistryBuilder.create().register("http", PlainConnectionSocketFactory.getSocketFactory());
		CloseableHttpClient client = HttpClients.createMinimal(new BasicHttpClientConnectionManager(schemes.build()));
		try {
			HttpResponse response = client.execute(post);
			EntityUtils.consume(response.getEntity());
			return response;
		} finally {
			client.close();
		}
	}
}
