/*
 * Tests rules shared by the bindings: DOM and text output read back alike, absent attributes stay
 * absent, and markup characters survive escaping. It also checks that whitespace, comments and
 * processing instructions are skipped on reading, and that matching needs each required attribute
 * exactly once.
 */
package jp.dranetra.epub.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import jp.dranetra.epub.xml.article.Html;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.container.Container;
import jp.dranetra.epub.xml.opf.Package;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class BindingRulesTest {
	@Test
	void unprefixedDomOutputReadsBackLikePrefixedText() throws Exception {
		Package opf = PackageTest.makePackage();
		// makeDocument builds elements without namespaces, so reading this DOM back depends on
		// URelaxer's fallback from prefixed names to local names.
		Document doc = opf.makeDocument();
		assertTrue(Package.isMatch(doc.getDocumentElement()));
		Package read = new Package(doc);
		assertEquals("Name, Author", read.getMetadata().getCreator().getFileAs());
		// Both sides go through the text writer, so any value lost between DOM output and reading
		// shows up as a string difference.
		assertEquals(opf.makeTextDocument(), read.makeTextDocument());
	}

	@Test
	void absentAttributeReadsAsNullAndIsLeftOut() throws Exception {
		Package opf = PackageTest.makePackage();
		// A null role is left out of the text, reads back as null and stays out when written
		// again.
		opf.getMetadata().getCreator().setRole(null);
		String text = opf.makeTextDocument();
		assertFalse(text.contains("opf:role"), text);
		Package read = new Package(new StringReader(text));
		assertNull(read.getMetadata().getCreator().getRole());
		assertFalse(read.makeTextDocument().contains("opf:role"));
	}

	@Test
	void markupCharactersSurviveARoundTrip() throws Exception {
		Package opf = PackageTest.makePackage();
		// Quotes are escaped only in attribute values, such as file-as here, while the title is
		// character data; both must read back unchanged.
		opf.getMetadata().getTitle().setContent("Tom & Jerry <1> \"quoted\"");
		opf.getMetadata().getCreator().setFileAs("A & B <c> \"d\"");
		Package read = new Package(new StringReader(opf.makeTextDocument()));
		assertEquals("Tom & Jerry <1> \"quoted\"", read.getMetadata().getTitle().getContent());
		assertEquals("A & B <c> \"d\"", read.getMetadata().getCreator().getFileAs());
	}

	@Test
	void indentedInputWithCommentsReadsAndMatches() throws Exception {
		// Indentation text, a comment and a processing instruction sit between the elements.
		// RStack collects only element children, so none of them disturbs the match or the read.
		String text = "<?xml version=\"1.0\"?>\n<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\">\n"
				+ "  <!-- the package -->\n  <rootfiles>\n    <?pi data?>\n    <rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>\n  </rootfiles>\n</container>\n";
		assertTrue(Container.isMatch(UJAXP.getDocument(new StringReader(text), 0).getDocumentElement()));
		assertEquals("OEBPS/content.opf", new Container(new StringReader(text)).getRootfiles_Rootfile_FullPath());
	}

	@Test
	void anAttributeIsConsumedOnlyOnce() throws Exception {
		Html html = ArticlePageTest.makePage();
		html.setLang2(null);
		String text = html.makeTextDocument();
		assertTrue(text.contains("xml:lang=\"ja\""), text);
		// With lang2 null, only xml:lang is written. A lookup by lang then falls back to that same
		// attribute, which is already consumed, so the match fails.
		assertFalse(Html.isMatch(UJAXP.getDocument(new StringReader(text), 0).getDocumentElement()));
	}

	@Test
	void missingRequiredAttributeFailsTheMatch() throws Exception {
		Container container = new Container();
		container.setRootfiles_Rootfile_FullPath("OEBPS/content.opf");
		// A null version is left out of both outputs, and both the parsed text and the DOM must
		// then fail the match.
		container.setVersion(null);
		assertFalse(Container.isMatch(UJAXP.getDocument(new StringReader(container.makeTextDocument()), 0).getDocumentElement()));
		assertFalse(Container.isMatch(container.makeDocument().getDocumentElement()));
	}
}
