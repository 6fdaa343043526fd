/*
 * Tests the article page bindings with one page tree covering two headings, a rule, a table
 * holding an image and a caption, and two paragraphs. The tree is checked through text output
 * written to a file, through DOM output and through cloning, and a div with content it does not
 * accept must be rejected. Each read-back compares values set in makePage, so the builder and the
 * assertions must change together.
 */
package jp.dranetra.epub.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import jp.dranetra.epub.xml.article.Body;
import jp.dranetra.epub.xml.article.Div;
import jp.dranetra.epub.xml.article.DivSequence;
import jp.dranetra.epub.xml.article.Font;
import jp.dranetra.epub.xml.article.H4;
import jp.dranetra.epub.xml.article.Head;
import jp.dranetra.epub.xml.article.Hr;
import jp.dranetra.epub.xml.article.Html;
import jp.dranetra.epub.xml.article.Img;
import jp.dranetra.epub.xml.article.Table;
import jp.dranetra.epub.xml.article.Td;
import jp.dranetra.epub.xml.article.Tr;
import jp.dranetra.epub.xml.article.button.A;
import jp.dranetra.epub.xml.article.button.ButtonDiv;
import jp.dranetra.epub.xml.base.UJAXP;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class ArticlePageTest {
	@TempDir
	Path dir;

	/**
	 * BindingRulesTest also uses this page and changes lang2 on the result; the values set here
	 * are asserted after round trips.
	 */
	static Html makePage() {
		DivSequence sequence = new DivSequence();
		for (String text : new String[] {"Chapter 1", "The Start"}) {
			H4 h4 = new H4();
			h4.setClassValue("title");
			h4.setContent(text);
			sequence.addH4(h4);
		}
		Hr hr = new Hr();
		hr.setColor("gray");
		hr.setSize(2);
		hr.setWidth("80%");
		sequence.setHr(hr);

		Img img = new Img();
		img.setSrc("images/cover.png");
		img.setAlt("cover");
		Font font = new Font();
		font.setSize("2");
		font.setContent("caption");
		Div captionDiv = new Div();
		captionDiv.setContent(font);
		Td td = new Td();
		td.addImg(img);
		td.addDiv(captionDiv);
		Tr tr = new Tr();
		tr.addTd(td);
		Table table = new Table();
		table.setAlign("center");
		table.addTr(tr);
		sequence.addTable(table);

		// The expected text shows the empty line between the first and second lines dropped, CRLF
		// treated like a plain newline, and a br after every kept line, including the last.
		sequence.addP("first line\n\nsecond line\r\nthird line");
		// Expected back as "indented line" without the leading U+3000 ideographic space; its
		// trailing newline gives the one br.
		sequence.addP("\u3000indented line\n");

		Div div = new Div();
		div.setClassValue("main");
		div.setContent(sequence);
		Body body = new Body();
		body.setDiv(div);
		Head head = new Head();
		head.setTitle("Chapter 1");

		Html html = new Html();
		html.setLang1("ja");
		html.setLang2("en");
		html.setHead(head);
		html.setBody(body);
		return html;
	}

	@Test
	void writtenToFileReadsBackAndMatches() throws Exception {
		Html html = makePage();
		String text = html.makeTextDocument();
		assertTrue(text.contains("<p>first line<br/>second line<br/>third line<br/></p><p>indented line<br/></p>"), text);

		File file = dir.resolve("chapter1.xhtml").toFile();
		// Exercises the PrintWriter overload of makeTextElement.
		try (PrintWriter writer = new PrintWriter(file, StandardCharsets.UTF_8)) {
			html.makeTextElement(writer);
		}
		// The file is parsed once for the match check and read again by the File constructor, so
		// the matcher and the reader both see the same bytes.
		assertTrue(Html.isMatch(UJAXP.getDocument(file.toURI().toURL(), 0).getDocumentElement()));
		Html read = new Html(file);
		assertEquals("ja", read.getLang1());
		assertEquals("en", read.getLang2());
		// The cast is needed because div content holds a DivSequence here but a Font in the
		// caption div.
		DivSequence sequence = (DivSequence)read.getBody().getDiv().getContent();
		assertEquals("The Start", sequence.getH4(1).getContent());
		assertEquals(2, sequence.sizeP());
		// The size was set as an int and must come back as 2 after passing through an attribute
		// string.
		assertEquals(2, sequence.getHr().getSize());
		assertEquals("80%", sequence.getHr().getWidth());
		Table table = sequence.getTable(0);
		assertEquals("center", table.getAlign());
		Td td = table.getTr(0).getTd(0);
		assertEquals("images/cover.png", td.getImg(0).getSrc());
		assertEquals("cover", td.getImg(0).getAlt());
		assertEquals("caption", ((Font)td.getDiv(0).getContent()).getContent());
	}

	@Test
	void domOutputMatchesAndKeepsBothLanguages() throws Exception {
		Document doc = makePage().makeDocument();
		// lang1 is the value that appears as xml:lang on the root element.
		assertEquals("ja", doc.getDocumentElement().getAttribute("xml:lang"));
		assertTrue(Html.isMatch(doc.getDocumentElement()));
		assertEquals("en", new Html(doc).getLang2());
	}

	@Test
	void clonedDivKeepsItsButton() {
		A a = new A();
		a.setClassValue("button");
		a.setHref("chapter2.xhtml");
		a.setSpan("Next");
		ButtonDiv button = new ButtonDiv();
		button.setId("next");
		button.setA(a);
		Html html = makePage();
		html.getBody().getDiv().setButtonDiv(button);

		// The clone must write the same text as the original, button included, so a clone that
		// drops the ButtonDiv added after makePage fails here.
		String copy = ((Html)html.clone()).makeTextDocument();
		assertTrue(copy.contains(button.makeTextDocument()), copy);
		assertEquals(html.makeTextDocument(), copy);
	}

	@Test
	void divWithUnknownContentIsRejected() throws Exception {
		String text = "<div class=\"main\"><span>unknown</span></div>";
		// The span is content that Div does not accept: isMatch returns false, and the Reader
		// constructor throws IllegalArgumentException.
		assertFalse(Div.isMatch(UJAXP.getDocument(new StringReader(text), 0).getDocumentElement()));
		assertThrows(IllegalArgumentException.class, () -> new Div(new StringReader(text)));
	}
}
