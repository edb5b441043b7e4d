package fr.callalin.cefe.phelib2.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtils
{
	/**
	 * Output files of the documents opened for SAX writing, closed with their document.
	 */
	private static final Map<TransformerHandler, OutputStream> OPEN_OUTPUTS = Collections.synchronizedMap(new HashMap<TransformerHandler, OutputStream>());

	/**
	 * Parses the XML text itself when fromString is true, else the file at that path. DOCTYPE
	 * declarations are refused.
	 */
	public static Element getRootElement(String xmlStringOrFilePath, boolean fromString)
			throws ParserConfigurationException, SAXException, IOException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		InputSource source = fromString ? new InputSource(new StringReader(xmlStringOrFilePath))
				: new InputSource(new File(xmlStringOrFilePath).toURI().toString());
		return dbf.newDocumentBuilder().parse(source).getDocumentElement();
	}

	/**
	 * The element as XML text, without declaration, or null when it cannot be serialized.
	 */
	public static String elementToString(Element element)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		}
		catch (TransformerException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Starts an indented XML document written to the file; end it with closeDocumentForWritingSAX.
	 * Returns null when the file or the writer cannot be opened.
	 */
	public static TransformerHandler openDocumentForWritingSAX(String fileName)
	{
		try
		{
			TransformerHandler th = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
			th.getTransformer().setOutputProperty(OutputKeys.INDENT, "yes");
			th.getTransformer().setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			OutputStream out = new FileOutputStream(fileName);
			th.setResult(new StreamResult(out));
			OPEN_OUTPUTS.put(th, out);
			th.startDocument();
			return th;
		}
		catch (TransformerConfigurationException | FileNotFoundException | SAXException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Ends the document and closes its file.
	 */
	public static void closeDocumentForWritingSAX(TransformerHandler th)
	{
		try
		{
			th.endDocument();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		try (OutputStream out = OPEN_OUTPUTS.remove(th))
		{
			// closed by the try
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
