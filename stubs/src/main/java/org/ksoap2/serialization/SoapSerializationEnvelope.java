/*
 * Replacement for ksoap2's SoapSerializationEnvelope: writes bodyOut (a SoapObject) as a SOAP 1.1 request and
 * reads the reply's result element into a SoapPrimitive. A SOAP fault in the reply is thrown as an IOException.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.XMLOutputFactory;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** ASP.NET services read the parameters in the method's namespace; otherwise they carry none. */
	public boolean dotNet;

	/** Only SoapEnvelope.VER11 is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public Object getResponse() {
		return bodyIn;
	}

	public byte[] createRequestData() throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement("soap", "Envelope", ENV);
			w.writeNamespace("soap", ENV);
			w.writeStartElement("soap", "Body", ENV);
			w.writeStartElement(request.name);
			w.writeDefaultNamespace(request.namespace);
			for (Map.Entry<String, Object> p : request.properties.entrySet()) {
				w.writeStartElement(p.getKey());
				if (!dotNet)
					w.writeDefaultNamespace("");
				w.writeCharacters(String.valueOf(p.getValue()));
				w.writeEndElement();
			}
			w.writeEndDocument();
			w.close();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
		return out.toByteArray();
	}

	public void parse(InputStream in) throws IOException {
		try {
			XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(in);
			do {
				if (r.next() == XMLStreamReader.END_DOCUMENT)
					throw new IOException("no SOAP Body in the reply");
			} while (!(r.isStartElement() && r.getLocalName().equals("Body")));
			r.nextTag();
			if (r.getLocalName().equals("Fault")) {
				Map<String, String> fault = new HashMap<String, String>();
				while (r.nextTag() == XMLStreamReader.START_ELEMENT)
					fault.put(r.getLocalName(), r.getElementText());
				throw new IOException("SoapFault - faultcode: '" + fault.get("faultcode") + "' faultstring: '"
						+ fault.get("faultstring") + "'");
			}
			// The response element holds the result element, or nothing for a method without a result.
			bodyIn = r.nextTag() == XMLStreamReader.START_ELEMENT ? new SoapPrimitive(r.getElementText()) : null;
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}
}
