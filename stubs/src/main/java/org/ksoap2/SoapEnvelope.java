/*
 * Replacement for ksoap2's SoapEnvelope, which no registry here serves: only what DownLoadHelp calls.
 * SOAP 1.1 is the one version; SoapSerializationEnvelope writes the request and reads the reply.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
