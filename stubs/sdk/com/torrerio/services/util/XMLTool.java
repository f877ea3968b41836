// Stand-in for the GIS client SDK's XML helpers that XMLReader calls.
package com.torrerio.services.util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

public class XMLTool {

    /** the nodes an XPath expression (e.g. a child name) selects from the node */
    public static Node[] getChildNodes(Node node, String name) throws XPathExpressionException {
        NodeList list = (NodeList) XPathFactory.newInstance().newXPath().evaluate(name, node, XPathConstants.NODESET);
        Node[] nodes = new Node[list.getLength()];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = list.item(i);
        }
        return nodes;
    }

    public static String getNodeText(Node node) {
        return node.getTextContent();
    }

    /** the attribute's value, or null when the node has none of that name */
    public static String getAttribute(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        Node attribute = attributes == null ? null : attributes.getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }
}
