/*
 * Sends one SOAP request by hand: onBuildEnvelope turns the ksoap2 SoapObject's name, namespace
 * and flat properties into an envelope string, and process posts it with Apache HttpClient and
 * reads the whole reply as text. Any exception from building through reading becomes a false
 * result holding the exception text, so callers get a two-element array rather than an exception.
 */
package com.prilano.services;

import com.prilano.globalvars.MyApp;
import com.prilano.utils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.ksoap2.serialization.SoapObject;

/**
 * Posts a SOAP 1.1 request to MyApp.URL_DRM. Returns {true, response body XML} on HTTP 200, else
 * {false, message}.
 */
public class myServiceProcess {

	public Object[] process(SoapObject pRequest, String pSoapAction) {
		// Slot 0 is a Boolean flag, slot 1 a String: the body on success, else the status or
		// exception text.
		Object[] vResult = new Object[2];
		try {
			HttpPost vPost = new HttpPost(((MyApp) MyApp.getAppContext()).URL_DRM);
			// SOAP 1.1 servers pick the operation from this header, so it must match the operation
			// named in the body.
			vPost.setHeader("SOAPAction", pSoapAction);
			StringEntity vEntity = new StringEntity(onBuildEnvelope(pRequest), "UTF-8");
			// text/xml with UTF-8 is the SOAP 1.1 content type, matching the charset the entity
			// was encoded in.
			vEntity.setContentType("text/xml; charset=utf-8");
			vPost.setEntity(vEntity);

			HttpClient vClient = Utils.getNewHttpClient();
			HttpResponse vResponse = vClient.execute(vPost);
			// Read before the status check, so the body is consumed in every case.
			String vBody = EntityUtils.toString(vResponse.getEntity(), "UTF-8");

			if (vResponse.getStatusLine().getStatusCode() == 200) {
				vResult[0] = true;
				vResult[1] = vBody;
			} else {
				vResult[0] = false;
				// E.g. "HTTP 500 Internal Server Error"; the body is dropped here even when it
				// holds a SOAP fault.
				vResult[1] = "HTTP " + vResponse.getStatusLine().getStatusCode() + " " + vResponse.getStatusLine().getReasonPhrase();
			}
		} catch (Exception e) {
			vResult[0] = false;
			vResult[1] = e.toString();
		}
		return vResult;
	}

	private String onBuildEnvelope(SoapObject pRequest) {
		StringBuilder vXml = new StringBuilder();
		vXml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		vXml.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		vXml.append("<soap:Body>");
		// The element name is written as given; only the namespace value is escaped.
		vXml.append("<").append(pRequest.getName()).append(" xmlns=\"").append(onEscape(pRequest.getNamespace())).append("\">");
		for (int i = 0; i < pRequest.getPropertyCount(); i++) {
			String vName = pRequest.getPropertyName(i);
			Object vValue = pRequest.getProperty(i);
			// Each property becomes one child element, its value written with String.valueOf, so a
			// nested object gives its toString text.
			vXml.append("<").append(vName).append(">");
			// A null value gives an empty element, e.g. <name></name>.
			vXml.append(vValue == null ? "" : onEscape(String.valueOf(vValue)));
			vXml.append("</").append(vName).append(">");
		}
		vXml.append("</").append(pRequest.getName()).append(">");
		vXml.append("</soap:Body>");
		vXml.append("</soap:Envelope>");
		return vXml.toString();
	}

	private String onEscape(String pText) {
		// & is replaced first so entities made by later replacements are not escaped again: "a<b"
		// gives "a&lt;b", not "a&amp;lt;b".
		return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
