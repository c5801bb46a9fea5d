/*
 * Stand-in for the ASP.NET web service that DownLoadHelp calls (/JAVAWebservice/WebService1.asmx, namespace
 * http://tempuri.org/), which can't be had. It answers the SOAP 1.1 method HelloWorld(perm1) on this machine with a
 * greeting built from perm1, and any other call with a SOAP fault.
 * Start: java -cp stubs/target/classes webservice.WebService1 [port]   (8080 when no port is given)
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class WebService1 {
	static final String PATH = "/JAVAWebservice/WebService1.asmx";
	static final String NAMESPACE = "http://tempuri.org/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, WebService1::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("WebService1 stand-in at http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}

	static void handle(HttpExchange exchange) throws IOException {
		String perm1 = null;
		if ("POST".equals(exchange.getRequestMethod())
				&& ("\"" + NAMESPACE + "HelloWorld\"").equals(exchange.getRequestHeaders().getFirst("SOAPAction"))) {
			try (InputStream in = exchange.getRequestBody()) {
				perm1 = readPerm1(in);
			} catch (XMLStreamException e) {
				perm1 = null;
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(body, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement("soap", "Envelope", ENV);
			w.writeNamespace("soap", ENV);
			w.writeStartElement("soap", "Body", ENV);
			if (perm1 != null) {
				w.writeStartElement("HelloWorldResponse");
				w.writeDefaultNamespace(NAMESPACE);
				w.writeStartElement("HelloWorldResult");
				w.writeCharacters("Hello World, " + perm1);
			} else {
				w.writeStartElement("soap", "Fault", ENV);
				w.writeStartElement("faultcode");
				w.writeCharacters("soap:Client");
				w.writeEndElement();
				w.writeStartElement("faultstring");
				w.writeCharacters("Server did not recognize the request: HelloWorld with perm1 is the one method.");
			}
			w.writeEndDocument();
			w.close();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(perm1 != null ? 200 : 500, body.size());
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body.toByteArray());
		}
	}

	/** The text of HelloWorld's perm1 element in the tempuri namespace, or null when the request has none. */
	private static String readPerm1(InputStream in) throws XMLStreamException {
		XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(in);
		while (r.hasNext()) {
			if (r.next() == XMLStreamReader.START_ELEMENT && r.getLocalName().equals("perm1")
					&& NAMESPACE.equals(r.getNamespaceURI()))
				return r.getElementText();
		}
		return null;
	}
}
