/*
 * Replaces three public parse overloads of android.util.Xml, and all of them lead into one private
 * method that uses the JDK SAX parser. The stream overload turns the Xml.Encoding constant name
 * into a charset name. The Reader overload passes its reader straight on, and the String overload
 * wraps the text in a StringReader. Each call builds a new namespace-aware factory, so handlers
 * receive namespace URIs and local names.
 */
package lorvavik.remote.win.lite;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Test stand-in for the host: android.util.Xml.parse runs on the native Expat library, which Robolectric does not
 * load. This shadow (registered in robolectric.properties) parses with the JDK's namespace-aware SAX parser, so
 * handlers get localName as on a device.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
            throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Enum names use underscores where charset names use hyphens: UTF_8 becomes UTF-8 and
        // ISO_8859_1 becomes ISO-8859-1.
        source.setEncoding(encoding.name().replace('_', '-'));
        parse(source, handler);
    }

    @Implementation
    protected static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
        parse(new InputSource(in), handler);
    }

    @Implementation
    protected static void parse(String xml, ContentHandler handler) throws SAXException {
        try {
            parse(new InputSource(new StringReader(xml)), handler);
        } catch (IOException e) {
            // This overload declares only SAXException, so an IOException, not expected when
            // reading from a StringReader, is rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static void parse(InputSource source, ContentHandler handler) throws IOException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
        factory.setNamespaceAware(true);
        try {
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(source);
        } catch (ParserConfigurationException e) {
            // A failure to set up the parser is wrapped as a SAXException to fit the exceptions
            // that Xml.parse declares.
            throw new SAXException(e);
        }
    }
}
