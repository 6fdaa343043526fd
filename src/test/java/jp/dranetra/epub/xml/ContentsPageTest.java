/*
 * Tests the contents page bindings with a page holding a stylesheet link, a content-type meta and
 * two dl groups, each with a heading and one chapter link. The DOM output, the parsed text output,
 * and a page whose second dl has no class must each match and read back to the values set.
 */
package jp.dranetra.epub.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.contents.A;
import jp.dranetra.epub.xml.contents.Body;
import jp.dranetra.epub.xml.contents.Dd;
import jp.dranetra.epub.xml.contents.Div;
import jp.dranetra.epub.xml.contents.Dl;
import jp.dranetra.epub.xml.contents.Dt;
import jp.dranetra.epub.xml.contents.Head;
import jp.dranetra.epub.xml.contents.Html;
import jp.dranetra.epub.xml.contents.Link;
import jp.dranetra.epub.xml.contents.Meta;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class ContentsPageTest {
	static Html makePage() {
		Head head = new Head();
		head.setTitle("Contents");
		Link link = new Link();
		link.setHref("style.css");
		link.setRel("stylesheet");
		link.setType("text/css");
		head.addLink(link);
		Meta meta = new Meta();
		meta.setHttpEquiv("Content-Type");
		meta.setContent("text/html; charset=UTF-8");
		head.addMeta(meta);

		Div div = new Div();
		div.setClassValue("contents");
		div.setFieldset("Table of contents");
		// The loop counter i fills in Part i, chapteri.xhtml and Chapter i, so index 1 in the
		// assertions is the second group, Part 2.
		for (int i = 1; i <= 2; i++) {
			Dl dl = new Dl();
			dl.setClassValue("part");
			Dt dt = new Dt();
			dt.setClassValue("heading");
			dt.setContent("Part " + i);
			dl.setDt(dt);
			A a = new A();
			a.setHref("chapter" + i + ".xhtml");
			a.setContent("Chapter " + i);
			Dd dd = new Dd();
			dd.setA(a);
			dl.addDd(dd);
			div.addDl(dl);
		}
		Body body = new Body();
		body.setDiv(div);

		Html html = new Html();
		html.setLang1("ja");
		html.setLang2("en");
		html.setHead(head);
		html.setBody(body);
		return html;
	}

	@Test
	void domOutputMatchesAndReadsBackEveryValue() throws Exception {
		Document doc = makePage().makeDocument();
		assertTrue(Html.isMatch(doc.getDocumentElement()));

		Html read = new Html(doc);
		assertEquals("ja", read.getLang1());
		assertEquals("en", read.getLang2());
		assertEquals("Contents", read.getHead().getTitle());
		assertEquals("style.css", read.getHead().getLink(0).getHref());
		assertEquals("text/html; charset=UTF-8", read.getHead().getMeta(0).getContent());
		Div div = read.getBody().getDiv();
		assertEquals("contents", div.getClassValue());
		assertEquals("Table of contents", div.getFieldset());
		assertEquals("Part 2", div.getDl(1).getDt().getContent());
		assertEquals("chapter2.xhtml", div.getDl(1).getDd(0).getA().getHref());
		assertEquals("Chapter 2", div.getDl(1).getDd(0).getA().getContent());
		// Comparing the full text output of a new page with that of the read-back catches any
		// value the reader drops, not only the values asserted above.
		assertEquals(makePage().makeTextDocument(), read.makeTextDocument());
	}

	@Test
	void textOutputIsWellFormedAndHoldsEachLink() throws Exception {
		String text = makePage().makeTextDocument();
		Document doc = UJAXP.getDocument(new StringReader(text), 0);
		// The namespace-aware parse still answers getAttribute by the qualified name xml:lang,
		// which the text output writes from lang1.
		assertEquals("ja", doc.getDocumentElement().getAttribute("xml:lang"));
		// Exactly two a elements, one per dd; a third would mean some link was written twice.
		assertEquals(2, doc.getElementsByTagName("a").getLength());
		assertTrue(text.contains("<a href=\"chapter1.xhtml\">Chapter 1</a>"), text);
		assertTrue(text.contains("<a href=\"chapter2.xhtml\">Chapter 2</a>"), text);
		assertTrue(Html.isMatch(doc.getDocumentElement()));
		assertEquals("chapter2.xhtml", new Html(doc).getBody().getDiv().getDl(1).getDd(0).getA().getHref());
	}

	@Test
	void dlWithoutClassIsReadAndMatches() throws Exception {
		Html html = makePage();
		// The class on dl is optional: with it set to null the page still matches, and the class
		// reads back as null.
		html.getBody().getDiv().getDl(1).setClassValue(null);
		Document doc = html.makeDocument();
		assertTrue(Html.isMatch(doc.getDocumentElement()));
		Dl read = new Html(doc).getBody().getDiv().getDl(1);
		assertEquals(null, read.getClassValue());
		assertEquals("chapter2.xhtml", read.getDd(0).getA().getHref());
	}
}
