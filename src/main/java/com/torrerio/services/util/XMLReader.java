/*
 * Fetches XML documents over HTTP and reads values out of DOM nodes. getDocumentByPraseUrl holds
 * the class lock and asks findCachedDocument for an entry with the same URL and credentials. On a
 * miss it builds a fresh HttpClient, sets credentials through applyCredentials, runs a GET and
 * parses the body with an entity resolver that gives every external entity an empty source;
 * cacheDocument then stores any document that parsed. The cache is a static FIFO queue of at most
 * 100 entries, shared by all callers and touched only under that lock. The node helpers keep no
 * state and use XMLTool and XPath for child lookup, text and attributes.
 */
package com.torrerio.services.util;

import ch.qos.cal10n.MessageConveyor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.slf4j.cal10n.LocLogger;
import org.slf4j.cal10n.LocLoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static-only utility that fetches XML over HTTP and keeps the parsed documents in a small shared
 * cache keyed by URL and credentials.
 */
public final class XMLReader {

	private static LocLoggerFactory						loggerFactory	= new LocLoggerFactory( new MessageConveyor( Locale.getDefault( ) ) );
	/**
	 * Localised logger built through cal10n with the JVM default locale.
	 */
	static LocLogger									logger			= loggerFactory.getLocLogger( XMLReader.class );
	/**
	 * Capacity of the cache queue; cacheDocument evicts the oldest entries once this many are
	 * held.
	 */
	private static final int							maxCacheSize	= 100;
	/**
	 * ArrayBlockingQueue keeps insertion order, so iteration runs oldest to newest and poll
	 * removes the oldest entry.
	 */
	private static Queue<FeatureTypeCache>				documentCache	= new ArrayBlockingQueue<FeatureTypeCache>( maxCacheSize );

	/**
	 * One cache entry; credentials are kept as passed, and Objects.equals in the lookup lets a
	 * null user or password match only another null.
	 */
	private static class FeatureTypeCache {
		public String	url;
		public String	userName;
		public String	password;
		public Document	document;

		public FeatureTypeCache(String url, String userName, String password, Document document) {
			this.url = url;
			this.userName = userName;
			this.password = password;
			this.document = document;

		}
	}

	private XMLReader() {
	}

	/**
	 * Returns the cached document when an entry matches the URL ignoring case and the same
	 * credentials, so a document fetched with one user's credentials is never handed to another
	 * caller. Otherwise it runs
	 * an HTTP GET and parses the body. It returns null on a non-200 status or a parse failure;
	 * parse errors are only logged. The class lock makes concurrent callers wait, so a URL is
	 * fetched once, but it also serialises every fetch.
	 */
	public static Document getDocumentByPraseUrl(String url, String userName, String password) throws HttpException, IOException {

		synchronized ( XMLReader.class ) {

			Document document = findCachedDocument( url, userName, password );
			if ( document != null ) {
				return document;
			}

			// HTTP/1.1 with a UTF-8 content charset, Expect: 100-continue, Nagle's algorithm off,
			// a 32 KiB socket buffer (32 * 1024 = 32768 bytes), and 60 s connect and read timeouts
			// (60 * 1000 ms).
			HttpParams params = new BasicHttpParams( );
			HttpProtocolParams.setVersion( params, HttpVersion.HTTP_1_1 );
			HttpProtocolParams.setContentCharset( params, HTTP.UTF_8 );
			HttpProtocolParams.setUseExpectContinue( params, true );
			HttpConnectionParams.setTcpNoDelay( params, true );
			HttpConnectionParams.setSocketBufferSize( params, 32 * 1024 );
			HttpConnectionParams.setConnectionTimeout( params, 60 * 1000 );
			HttpConnectionParams.setSoTimeout( params, 60 * 1000 );

			// A new client is made per fetch and shut down in the outer finally, so no connection
			// state outlives the call.
			DefaultHttpClient httpclient = new DefaultHttpClient( params );
			try {
				applyCredentials( httpclient, url, userName, password );
				HttpGet get = new HttpGet( url );
				// An IOException from execute propagates to the caller after the finally shuts the
				// client down, and nothing is cached.
				HttpResponse response = httpclient.execute( get );
				if ( response.getStatusLine( ).getStatusCode( ) == HttpStatus.SC_OK ) {
					InputStream is = null;
					try {
						is = response.getEntity( ).getContent( );
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance( );
						DocumentBuilder builder = factory.newDocumentBuilder( );
						// The resolver answers every external entity or DTD reference with empty
						// input, so parsing reads nothing beyond the response body.
						builder.setEntityResolver( new NoOpEntityResovler( ) );
						document = builder.parse( is );

					}

					catch ( SAXException e1 ) {
						// Parse failures are logged at info level only; document stays null, and
						// the method returns null.
						logger.info( e1.getMessage( ), e1.getCause( ) );
					}

					catch ( IOException e1 ) {
						logger.info( e1.getMessage( ), e1.getCause( ) );
					}

					catch ( ParserConfigurationException e1 ) {
						logger.info( e1.getMessage( ), e1.getCause( ) );
					}
					finally {
						// Only a parsed document is cached, so a failed parse leaves no entry and
						// the next call for the same URL fetches again.
						if ( document != null ) {
							cacheDocument( url, userName, password, document );
						}
						if ( is != null ) {
							IOUtils.closeQuietly( is );
						}
					}
				}
				else {
					// A non-200 response is aborted without reading its body; document stays null
					// and nothing is cached.
					get.abort( );
				}
			}
			finally {
				// Shut down on every way out, a failed request included, so no connection is left open.
				httpclient.getConnectionManager( ).shutdown( );
			}
			return document;
		}

	}

	/**
	 * Caller holds the class lock. Matching ignores case across the whole URL, including path and
	 * query; user name and password must be equal.
	 */
	private static Document findCachedDocument(String url, String userName, String password) {
		for ( FeatureTypeCache featureTypeCache : documentCache ) {
			if ( featureTypeCache.url.equalsIgnoreCase( url ) && Objects.equals( featureTypeCache.userName, userName )
					&& Objects.equals( featureTypeCache.password, password ) ) {
				return featureTypeCache.document;
			}
		}
		return null;
	}

	private static void cacheDocument(String url, String userName, String password, Document document) {
		// drop the oldest entries so the bounded queue has room for the new one
		while ( documentCache.size( ) >= maxCacheSize ) {
			documentCache.poll( );
		}
		documentCache.offer( new FeatureTypeCache( url, userName, password, document ) );
	}

	/**
	 * If the URL does not parse as a URI, it returns without setting credentials.
	 */
	private static void applyCredentials(DefaultHttpClient httpclient, String url, String userName, String password) {
		URI uri = null;
		try {
			uri = new URI( url );
		}
		catch ( URISyntaxException e1 ) {
			return;
		}
		String hostName = uri.getHost( );
		// getPort returns -1 when the URL has no explicit port, which AuthScope treats as any port
		// on that host.
		int port = uri.getPort( );

		// Credentials are registered only for a non-empty user name; the password is passed as
		// given, null included.
		if ( userName != null && userName.length( ) > 0 ) {
			httpclient.getCredentialsProvider( ).setCredentials( new AuthScope( hostName, port, AuthScope.ANY_REALM ),
					new UsernamePasswordCredentials( userName, password ) );
		}
	}

	/**
	 * Used by getDocumentByPraseUrl so external entities resolve to empty content.
	 */
	static class NoOpEntityResovler implements EntityResolver {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource( new StringReader( "" ) );
		}
	}

	/**
	 * @return 子节点的文本值
	 * @param keyName 子节点的名字
	 */
	public static String[] getChildNodeValues(Node node, String keyName) throws XPathExpressionException {
		// A null node or a blank key gives an empty array, never null.
		if ( node == null || keyName == null || keyName.trim( ).length( ) == 0 ) {
			return new String[0];
		}
		Node[] childNodes = XMLTool.getChildNodes( node, keyName );

		if ( childNodes == null || childNodes.length == 0 ) {
			return new String[0];
		}

		List<String> values = new ArrayList<String>( );

		// 获取子节点的值
		for ( int i = 0 ; i < childNodes.length ; i++ ) {
			// Children whose text comes back null are skipped, so the result can be shorter than
			// the child list.
			String value = XMLTool.getNodeText( childNodes[i] );
			if ( value != null ) {
				values.add( value );
			}
		}

		String[] value = null;

		if ( values.size( ) == 0 ) {
			value = new String[0];
		}
		else {
			value = new String[values.size( )];
			values.toArray( value );
		}
		return value;
	}

	/**
	 * 返回节点的属性字符串
	 * 
	 * @param names 属性名
	 */
	public static Map<String, String> getNodeAttributes(Node node, String[] names) throws XPathExpressionException {
		// Returns null rather than an empty map for a null node or no names; a name whose
		// attribute value comes back null is left out of the map.
		if ( node == null || names == null || names.length == 0 ) {
			return null;
		}

		String value = null;
		Map<String, String> attribute = new HashMap<String, String>( );
		for ( int i = 0 ; i < names.length ; i++ ) {
			value = XMLTool.getAttribute( node, names[i] );
			if ( value != null ) {
				attribute.put( names[i], value );
			}
		}

		return attribute;

	}

	/**
	 * Selects every attribute with the XPath "@*" and returns two parallel rows, names then
	 * values, looked up through the overload above. It returns null for a null node or one with no
	 * attributes, and a value stays null where XMLTool gives none.
	 */
	public static String[][] getNodeAttributes(Node node) throws XPathExpressionException {
		XPath xpath = XPathFactory.newInstance( ).newXPath( );
		if ( node == null ) {
			return null;
		}
		String pattern = "@*";
		NodeList nodeList = (NodeList) xpath.evaluate( pattern, node, XPathConstants.NODESET );

		if ( nodeList.getLength( ) == 0 ) {
			return null;
		}
		String[] names = new String[nodeList.getLength( )];
		for ( int i = 0 ; i < names.length ; i++ ) {
			names[i] = nodeList.item( i ).getNodeName( );
		}
		String[] values = new String[names.length];
		Map<String, String> m = getNodeAttributes( node, names );

		for ( int i = 0 ; i < values.length ; i++ ) {
			values[i] = m.get( names[i] );
		}
		return new String[][] { names, values };
	}

	/**
	 * Returns the text of a node whose children are only text and comment nodes: a single text
	 * child is returned as is, no children gives "", and otherwise the text children are joined
	 * with comments skipped. For example, <a>x<!--c-->y</a> gives "xy" and <a><!--c--></a> gives
	 * "". Any other child type, such as an element, makes it return null.
	 */
	public static String getNodeValue(Node node) {
		String value;
		if ( node == null ) {
			return null;
		}
		NodeList nodeList = node.getChildNodes( );
		int length = nodeList.getLength( );
		if ( length == 1 && nodeList.item( 0 ).getNodeName( ).equals( "#text" ) ) {
			return nodeList.item( 0 ).getNodeValue( );
		}
		else if ( length == 0 ) {
			return "";
		}
		else {
			StringBuffer tempValue = new StringBuffer( );
			String nodeName;
			for ( int i = 0 ; i < length ; i++ ) {
				nodeName = nodeList.item( i ).getNodeName( );
				if ( ! ( nodeName.equals( "#comment" ) || nodeName.equals( "#text" ) ) ) {
					return null;
				}
				else if ( nodeName.equals( "#text" ) ) {
					tempValue.append( nodeList.item( i ).getNodeValue( ) );
				}
			}
			value = tempValue.toString( );
		}
		return value;
	}

	@Deprecated
	public static byte[] getBytesByURL(String url, String userName, String password) throws HttpException, IOException {
		byte[] bytByte = null;
		DefaultHttpClient httpclient = new DefaultHttpClient( );
		try {
			applyCredentials( httpclient, url, userName, password );
			HttpGet get = new HttpGet( url );

			HttpResponse response = httpclient.execute( get );

			if ( response.getStatusLine( ).getStatusCode( ) == HttpStatus.SC_OK ) {
				ByteArrayOutputStream bout = null;
				try {
					bout = new ByteArrayOutputStream( );
					response.getEntity( ).writeTo( bout );
					bytByte = bout.toByteArray( );
				}
				finally {
					if ( bout != null ) {
						try {
							bout.close( );
						}
						catch ( IOException e ) {
							logger.warn( e.getMessage( ), e.getCause( ) );
						}
					}
				}
			}
		}
		finally {
			httpclient.getConnectionManager( ).shutdown( );
		}
		return bytByte;

	}

}
