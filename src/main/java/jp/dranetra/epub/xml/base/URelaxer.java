/*
 * The bindings use these helpers for every read and write: matching element and attribute names,
 * taking attribute and text values from DOM nodes, setting them back, and escaping text output.
 * Attribute checks go through an RStack, which records each consumed attribute by its qualified
 * name, so one attribute cannot satisfy two checks.
 */
package jp.dranetra.epub.xml.base;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Static helpers that the bindings use to read and write DOM elements and text output. Names are
 * matched by local name, so dc:title and title, opf:file-as and file-as, are the same name.
 */
public final class URelaxer {
	private URelaxer() {
	}

	// ////////////////////////////////////////
	// 文字列
	// ////////////////////////////////////////
	public static String getString(String string) {
		// null becomes "", so escape always receives a string and the writers print an empty
		// value.
		return string == null ? "" : string;
	}

	public static String getString(int value) {
		return Integer.toString(value);
	}

	/** 文字データのエスケープ */
	public static String escapeCharData(String string) {
		return escape(string, false);
	}

	/** ダブルクォートで囲む属性値のエスケープ */
	public static String escapeAttrQuot(String string) {
		return escape(string, true);
	}

	/**
	 * Example: a"<b gives a&quot;&lt;b with quot true, while as character data the quote stays as
	 * it is. Each character is replaced at most once, so an input &amp; becomes &amp;amp;.
	 */
	private static String escape(String string, boolean quot) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (c == '&') {
				buffer.append("&amp;");
			} else if (c == '<') {
				buffer.append("&lt;");
			} else if (c == '>') {
				buffer.append("&gt;");
			} else if (c == '"' && quot) {
				buffer.append("&quot;");
			} else {
				buffer.append(c);
			}
		}
		return new String(buffer);
	}

	// ////////////////////////////////////////
	// 名前
	// ////////////////////////////////////////
	/** 接頭辞を除いた名前。createElementで作った要素はlocalNameを持たない */
	private static String getLocalName(Node node) {
		// Nodes made with createElement or setAttribute have no local name, so the prefix is cut
		// from the node name. dc:title gives title, and title, where indexOf returns -1, is kept
		// whole.
		if (node.getLocalName() != null) {
			return node.getLocalName();
		}
		String name = node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}

	public static boolean isTargetElement(Element element, String name) {
		return name.equals(getLocalName(element));
	}

	// ////////////////////////////////////////
	// 属性
	// ////////////////////////////////////////
	/** 名前が一致する属性。無ければlocal nameが一致する属性 */
	private static Attr getAttribute(Element element, String name) {
		// The exact qualified name is tried first, so xml:lang finds xml:lang. Only after that is
		// any attribute with a matching local name accepted, so file-as also finds opf:file-as.
		Attr attr = element.getAttributeNode(name);
		if (attr != null) {
			return attr;
		}
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			if (name.equals(getLocalName(attributes.item(i)))) {
				return (Attr)attributes.item(i);
			}
		}
		return null;
	}

	/** 未消費の属性があれば消費してtrue */
	public static boolean hasAttributeHungry(RStack stack, String name) {
		Attr attr = getAttribute(stack.getContextElement(), name);
		// The consumed check uses the found attribute's qualified name. A lookup by lang that
		// falls back to an already consumed xml:lang therefore fails instead of counting that
		// attribute twice.
		if (attr == null || stack.isConsumedAttribute(attr.getName())) {
			return false;
		}
		stack.consumeAttribute(attr.getName());
		return true;
	}

	public static String getAttributePropertyAsString(Element element, String name) {
		Attr attr = getAttribute(element, name);
		return attr == null ? null : attr.getValue();
	}

	/** 属性が無ければ0 */
	public static int getAttributePropertyAsInt(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		// An absent attribute gives 0; a present value that is not a number makes Integer.parseInt
		// throw NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public static void setAttributePropertyByString(Element element, String name, String value) {
		element.setAttribute(name, value);
	}

	public static void setAttributePropertyByInt(Element element, String name, int value) {
		element.setAttribute(name, Integer.toString(value));
	}

	// ////////////////////////////////////////
	// 要素の内容
	// ////////////////////////////////////////
	/** 要素のテキスト。要素がnullならnull */
	public static String getElementPropertyAsString(Element element) {
		return element == null ? null : element.getTextContent();
	}

	public static void setElementPropertyByString(Element element, String text) {
		element.setTextContent(text);
	}

	/** 子要素<name>text</name>を追加する。textがnullや""でも要素は作る */
	public static void setElementPropertyByString(Element parent, String name, String text) {
		Element child = parent.getOwnerDocument().createElement(name);
		child.setTextContent(text);
		parent.appendChild(child);
	}

	/** 先頭から続くnameの子要素を取り出し、そのテキストを返す */
	public static List getElementPropertyAsStringListByStack(RStack stack, String name) {
		List list = new ArrayList();
		// Takes only the leading run of matching children. For p, p, hr, p it returns two texts
		// and leaves the stack at hr; an empty stack gives an empty list.
		while (stack.peekElement() != null && isTargetElement(stack.peekElement(), name)) {
			list.add(getElementPropertyAsString(stack.popElement()));
		}
		return list;
	}

	public static void setElementPropertyByStringList(Element parent, String name, List texts) {
		for (int i = 0, size = texts.size(); i < size; i++) {
			setElementPropertyByString(parent, name, (String)texts.get(i));
		}
	}
}
