/*
 * Assembles a complete OPF package (Dublin Core metadata, a three-item manifest, and a spine
 * naming the NCX item as its table of contents) and checks it two ways. One test serializes it,
 * parses the text through a StringReader, and requires identical re-serialized text, the expected
 * creator markup and both subjects. The other clones it, changes the original's title, and
 * requires the copy to keep the old title and to serialize exactly like a freshly built package.
 */
package jp.dranetra.epub.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.opf.Creator;
import jp.dranetra.epub.xml.opf.Date;
import jp.dranetra.epub.xml.opf.Identifier;
import jp.dranetra.epub.xml.opf.Item;
import jp.dranetra.epub.xml.opf.Itemref;
import jp.dranetra.epub.xml.opf.Language;
import jp.dranetra.epub.xml.opf.Manifest;
import jp.dranetra.epub.xml.opf.Metadata;
import jp.dranetra.epub.xml.opf.Package;
import jp.dranetra.epub.xml.opf.Publisher;
import jp.dranetra.epub.xml.opf.Rights;
import jp.dranetra.epub.xml.opf.Source;
import jp.dranetra.epub.xml.opf.Spine;
import jp.dranetra.epub.xml.opf.Subject;
import jp.dranetra.epub.xml.opf.Title;

import org.junit.jupiter.api.Test;

class PackageTest {
	/**
	 * Each call builds a new, independent package, so callers can compare against a fresh
	 * instance.
	 */
	static Package makePackage() {
		Metadata metadata = new Metadata();
		Title title = new Title();
		title.setContent("A Book");
		metadata.setTitle(title);
		Creator creator = new Creator();
		creator.setContent("Author Name");
		creator.setFileAs("Name, Author");
		creator.setRole("aut");
		metadata.setCreator(creator);
		Date date = new Date();
		date.setContent("2026-12-17");
		date.setEvent("publication");
		metadata.addDate(date);
		Publisher publisher = new Publisher();
		publisher.setContent("Publisher");
		metadata.setPublisher(publisher);
		for (String text : new String[] {"fiction", "novel"}) {
			Subject subject = new Subject();
			subject.setContent(text);
			metadata.addSubject(subject);
		}
		Source source = new Source();
		source.setContent("source text");
		metadata.setSource(source);
		Rights rights = new Rights();
		rights.setContent("All rights reserved");
		metadata.addRights(rights);
		Identifier identifier = new Identifier();
		identifier.setId("BookId");
		identifier.setContent("urn:uuid:1234");
		metadata.addIdentifier(identifier);
		Language language = new Language();
		language.setContent("ja");
		metadata.setLanguage(language);

		Manifest manifest = new Manifest();
		Spine spine = new Spine();
		// The toc value must match the manifest id of the NCX item added in the loop below.
		spine.setToc("ncx");
		// The "ncx" id gets an .ncx href, the NCX media type and no itemref; every other id gets
		// .xhtml and a linear itemref, e.g. "chapter1" gives href "chapter1.xhtml", media type
		// application/xhtml+xml and a spine entry with idref "chapter1".
		for (String id : new String[] {"ncx", "contents", "chapter1"}) {
			Item item = new Item();
			item.setId(id);
			item.setHref(id + (id.equals("ncx") ? ".ncx" : ".xhtml"));
			item.setMediaType(id.equals("ncx") ? "application/x-dtbncx+xml" : "application/xhtml+xml");
			manifest.addItem(item);
			if (!id.equals("ncx")) {
				Itemref itemref = new Itemref();
				itemref.setIdref(id);
				itemref.setLinear("yes");
				spine.addItemref(itemref);
			}
		}

		Package opf = new Package();
		// "BookId" matches the id given to the identifier in the metadata above.
		opf.setUniqueIdentifier("BookId");
		opf.setVersion("2.0");
		opf.setMetadata(metadata);
		opf.setManifest(manifest);
		opf.setSpine(spine);
		return opf;
	}

	@Test
	void textOutputReadsBackToTheSameText() throws Exception {
		Package opf = makePackage();
		String text = opf.makeTextDocument();
		// The expected string fixes the opf: prefixes and the attribute order, file-as before
		// role.
		assertTrue(text.contains("<dc:creator opf:file-as=\"Name, Author\" opf:role=\"aut\">Author Name</dc:creator>"), text);

		Package read = new Package(new StringReader(text));
		assertEquals(text, read.makeTextDocument());
		assertTrue(Package.isMatch(UJAXP.getDocument(new StringReader(text), 0).getDocumentElement()));
		assertEquals("Name, Author", read.getMetadata().getCreator().getFileAs());
		// Two subjects come from the loop over "fiction" and "novel".
		assertEquals(2, read.getMetadata().getSubject().length);
	}

	@Test
	void cloneIsADeepCopy() {
		Package opf = makePackage();
		Package copy = (Package)opf.clone();
		// The original is changed only after cloning, so the copy keeping "A Book" shows the title
		// object is not shared.
		opf.getMetadata().getTitle().setContent("Changed");
		assertEquals("A Book", copy.getMetadata().getTitle().getContent());
		assertEquals(makePackage().makeTextDocument(), copy.makeTextDocument());
	}
}
