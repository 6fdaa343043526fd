/*
 * Builds an NCX tree in memory (head meta entries, document title and author, and a nav map
 * holding one chapter with a nested section), serializes it to text, and parses that text back.
 * The checks confirm that the output carries a DOCTYPE, that a second serialization of the parsed
 * tree equals the first, that the nested label survives, and that isMatch accepts both a parsed
 * root element and one built by makeDocument.
 */
package jp.dranetra.epub.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.ncx.Head;
import jp.dranetra.epub.xml.ncx.Meta;
import jp.dranetra.epub.xml.ncx.NavMap;
import jp.dranetra.epub.xml.ncx.NavPoint;
import jp.dranetra.epub.xml.ncx.Ncx;

import org.junit.jupiter.api.Test;

class NcxTest {
	/**
	 * Builds one nav point from its id, play order, label text and content source; children are
	 * added by the caller.
	 */
	static NavPoint navPoint(String id, String playOrder, String label, String src) {
		NavPoint navPoint = new NavPoint();
		navPoint.setId(id);
		navPoint.setPlayOrder(playOrder);
		navPoint.setNavLabel_Text(label);
		navPoint.setContent_Src(src);
		return navPoint;
	}

	@Test
	void textOutputWithDoctypeReadsBackWithoutNetwork() throws Exception {
		Ncx ncx = new Ncx();
		ncx.setVersion("2005-1");
		Head head = new Head();
		// Each pair is a meta name followed by its content, so two Meta entries go into the head
		// in this order.
		for (String[] pair : new String[][] {{"dtb:uid", "urn:uuid:1234"}, {"dtb:depth", "2"}}) {
			Meta meta = new Meta();
			meta.setName(pair[0]);
			meta.setContent(pair[1]);
			head.addMeta(meta);
		}
		ncx.setHead(head);
		ncx.setDocTitle_Text("A Book");
		ncx.setDocAuthor_Text("Author Name");
		NavPoint chapter = navPoint("np1", "1", "Chapter 1", "chapter1.xhtml");
		// The section becomes a child of the chapter, which is why the read-back check reaches it
		// through getNavPoint(0) twice.
		chapter.addNavPoint(navPoint("np2", "2", "Section 1.1", "chapter1.xhtml#s1"));
		NavMap navMap = new NavMap();
		navMap.addNavPoint(chapter);
		ncx.setNavMap(navMap);

		String text = ncx.makeTextDocument();
		assertTrue(text.contains("<!DOCTYPE ncx"), text);
		Ncx read = new Ncx(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		// Comparing text with text proves parsing keeps everything serialization writes, including
		// the DOCTYPE.
		assertEquals(text, read.makeTextDocument());
		assertEquals("Section 1.1", read.getNavMap().getNavPoint(0).getNavPoint(0).getNavLabel_Text());
		assertTrue(Ncx.isMatch(UJAXP.getDocument(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), 0).getDocumentElement()));
		assertTrue(Ncx.isMatch(ncx.makeDocument().getDocumentElement()));
	}
}
