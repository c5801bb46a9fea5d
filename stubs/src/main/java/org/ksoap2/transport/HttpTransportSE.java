/*
 * Replacement for ksoap2's HttpTransportSE: POSTs the envelope's SOAP 1.1 request to the URL with its SOAPAction
 * header and reads the reply into the envelope. An HTTP error comes back as an IOException.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(envelope.createRequestData());
			}
			int code = conn.getResponseCode();
			// SOAP 1.1 sends a fault with status 500; the envelope reads it like any reply.
			InputStream in = code < 400 ? conn.getInputStream() : code == 500 ? conn.getErrorStream() : null;
			if (in == null)
				throw new IOException("HTTP request failed, HTTP status: " + code);
			try (InputStream reply = in) {
				envelope.parse(reply);
			}
		} finally {
			conn.disconnect();
		}
	}
}
