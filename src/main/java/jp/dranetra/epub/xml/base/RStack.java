package jp.dranetra.epub.xml.base;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Cursor over the child elements of one element, in document order. Text, comments and
 * processing instructions are skipped. It also remembers which attributes of that element
 * URelaxer.hasAttributeHungry has consumed.
 */
public class RStack {
	// ////////////////////////////////////////
	// コンストラクタ
	// ////////////////////////////////////////
	public RStack(Element element) {
		contextElement_ = element;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				elements_.add(node);
			}
		}
	}

	private RStack(RStack source) {
		contextElement_ = source.contextElement_;
		// The child list never changes after construction, so the copy may share it.
		elements_ = source.elements_;
		index_ = source.index_;
		consumedAttributes_.addAll(source.consumedAttributes_);
	}

	// ////////////////////////////////////////
	// 要素の取得
	// ////////////////////////////////////////
	/** 次の子要素。残りが無ければnull */
	public Element peekElement() {
		if (index_ >= elements_.size()) {
			return null;
		}
		return (Element)elements_.get(index_);
	}

	/** 次の子要素を取り出す。残りが無ければnull */
	public Element popElement() {
		Element element = peekElement();
		if (element != null) {
			index_++;
		}
		return element;
	}

	/** 子要素が残っていないか。属性は数えない */
	public boolean isEmptyElement() {
		return index_ >= elements_.size();
	}

	/** 同じ位置から独立して進むスタック */
	public RStack makeClone() {
		return new RStack(this);
	}

	public Element getContextElement() {
		return contextElement_;
	}

	// ////////////////////////////////////////
	// 属性の消費
	// ////////////////////////////////////////
	boolean isConsumedAttribute(String name) {
		return consumedAttributes_.contains(name);
	}

	void consumeAttribute(String name) {
		consumedAttributes_.add(name);
	}

	// ////////////////////////////////////////
	// テーブル項目
	// ////////////////////////////////////////
	private Element contextElement_;
	private List elements_ = new ArrayList();
	private int index_;
	private Set consumedAttributes_ = new HashSet();
}
