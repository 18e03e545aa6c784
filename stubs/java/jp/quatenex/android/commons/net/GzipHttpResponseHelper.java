/* Stand-in for the commons library (outside code, not available here): unwraps gzip-encoded response bodies. */
package jp.quatenex.android.commons.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;

public class GzipHttpResponseHelper {
	/** When the body is gzip-encoded, replaces the entity with one that reads it decompressed. */
	public static HttpResponse checkAndSetGzipEntity(HttpResponse res) {
		HttpEntity entity = res.getEntity();
		Header encoding = entity == null ? null : entity.getContentEncoding();
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
			res.setEntity(new HttpEntityWrapper(entity) {
				@Override
				public InputStream getContent() throws IOException {
					return new GZIPInputStream(wrappedEntity.getContent());
				}

				@Override
				public long getContentLength() {
					return -1;
				}

				@Override
				public Header getContentEncoding() {
					return null;
				}
			});
		}
		return res;
	}
}
