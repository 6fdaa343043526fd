/*
 * Builds the binding trees for the five documents of a one-chapter book from the command line. It
 * writes each tree as UTF-8 text under the output folder, then parses container.xml and the
 * package file back and prints what they hold. The title and the generated uid are copied into
 * several trees, so the documents agree on them. All writing finishes before any reading starts.
 * The read-back finds the package file only through the full path stored in container.xml.
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import jp.dranetra.epub.xml.container.Container;
import jp.dranetra.epub.xml.opf.Creator;
import jp.dranetra.epub.xml.opf.Identifier;
import jp.dranetra.epub.xml.opf.Item;
import jp.dranetra.epub.xml.opf.Itemref;
import jp.dranetra.epub.xml.opf.Language;
import jp.dranetra.epub.xml.opf.Manifest;
import jp.dranetra.epub.xml.opf.Metadata;
import jp.dranetra.epub.xml.opf.Package;
import jp.dranetra.epub.xml.opf.Publisher;
import jp.dranetra.epub.xml.opf.Source;
import jp.dranetra.epub.xml.opf.Spine;
import jp.dranetra.epub.xml.opf.Title;

/**
 * Example: writes the five documents of a one-chapter book, then reads container.xml and the
 * OPF back and prints the OPF path and the title found there.
 * Usage: OneChapterBook TITLE AUTHOR CHAPTER.txt OUTPUT_FOLDER
 */
public class OneChapterBook {
	/**
	 * args must hold the title, the author, the chapter file and the output folder, in that order;
	 * with fewer than four, an ArrayIndexOutOfBoundsException is thrown before anything is
	 * written.
	 */
	public static void main(String[] args) throws Exception {
		String title = args[0];
		String author = args[1];
		// The whole chapter file is decoded as UTF-8 into one string, which becomes a single
		// paragraph at the addP call further down.
		String chapter = new String(Files.readAllBytes(new File(args[2]).toPath()), StandardCharsets.UTF_8);
		File folder = new File(args[3]);
		// A new random UUID on each run, so two runs give books with different identifiers; the
		// same value goes to the package identifier and to the NCX dtb:uid meta.
		String uid = "urn:uuid:" + UUID.randomUUID();

		// META-INF/container.xml
		Container container = new Container();
		// Relative to the output folder. It must name the file the package is written to below,
		// because the read-back reaches the package only through this path.
		container.setRootfiles_Rootfile_FullPath("OEBPS/content.opf");

		// OEBPS/content.opf
		Metadata metadata = new Metadata();
		Title opfTitle = new Title();
		opfTitle.setContent(title);
		metadata.setTitle(opfTitle);
		Creator creator = new Creator();
		creator.setContent(author);
		creator.setFileAs(author);
		creator.setRole("aut");
		metadata.setCreator(creator);
		metadata.setPublisher(new Publisher());
		metadata.setSource(new Source());
		Identifier identifier = new Identifier();
		// BookId ties this identifier to the package's setUniqueIdentifier call, so the two must
		// change together.
		identifier.setId("BookId");
		identifier.setContent(uid);
		metadata.addIdentifier(identifier);
		Language language = new Language();
		language.setContent("en");
		metadata.setLanguage(language);
		Manifest manifest = new Manifest();
		Spine spine = new Spine();
		spine.setToc("ncx");
		// Each row is id, href and media type. The hrefs are relative to OEBPS, where the three
		// files are written below, and the ids are what the spine toc and the itemrefs point at.
		String[][] items = {
			{"ncx", "toc.ncx", "application/x-dtbncx+xml"},
			{"contents", "contents.xhtml", "application/xhtml+xml"},
			{"chapter1", "chapter1.xhtml", "application/xhtml+xml"},
		};
		for (String[] row : items) {
			Item item = new Item();
			item.setId(row[0]);
			item.setHref(row[1]);
			item.setMediaType(row[2]);
			manifest.addItem(item);
			// Every row enters the manifest, but the ncx row is kept out of the spine and is
			// reached through setToc("ncx") instead. The reading order is therefore contents, then
			// chapter1, in row order.
			if (!row[0].equals("ncx")) {
				Itemref itemref = new Itemref();
				itemref.setIdref(row[0]);
				itemref.setLinear("yes");
				spine.addItemref(itemref);
			}
		}
		Package opf = new Package();
		opf.setUniqueIdentifier("BookId");
		opf.setVersion("2.0");
		opf.setMetadata(metadata);
		opf.setManifest(manifest);
		opf.setSpine(spine);

		// OEBPS/toc.ncx
		jp.dranetra.epub.xml.ncx.Ncx ncx = new jp.dranetra.epub.xml.ncx.Ncx();
		ncx.setVersion("2005-1");
		jp.dranetra.epub.xml.ncx.Head ncxHead = new jp.dranetra.epub.xml.ncx.Head();
		jp.dranetra.epub.xml.ncx.Meta ncxMeta = new jp.dranetra.epub.xml.ncx.Meta();
		ncxMeta.setName("dtb:uid");
		ncxMeta.setContent(uid);
		ncxHead.addMeta(ncxMeta);
		ncx.setHead(ncxHead);
		ncx.setDocTitle_Text(title);
		ncx.setDocAuthor_Text(author);
		jp.dranetra.epub.xml.ncx.NavPoint navPoint = new jp.dranetra.epub.xml.ncx.NavPoint();
		navPoint.setId("chapter1");
		navPoint.setPlayOrder("1");
		navPoint.setNavLabel_Text(title);
		// Must equal the manifest href of chapter1 so that the single nav point leads to the page
		// that is written.
		navPoint.setContent_Src("chapter1.xhtml");
		jp.dranetra.epub.xml.ncx.NavMap navMap = new jp.dranetra.epub.xml.ncx.NavMap();
		navMap.addNavPoint(navPoint);
		ncx.setNavMap(navMap);

		// OEBPS/contents.xhtml
		jp.dranetra.epub.xml.contents.A link = new jp.dranetra.epub.xml.contents.A();
		link.setHref("chapter1.xhtml");
		link.setContent(title);
		jp.dranetra.epub.xml.contents.Dd dd = new jp.dranetra.epub.xml.contents.Dd();
		dd.setA(link);
		jp.dranetra.epub.xml.contents.Dt dt = new jp.dranetra.epub.xml.contents.Dt();
		dt.setClassValue("chapter");
		dt.setContent("1");
		jp.dranetra.epub.xml.contents.Dl dl = new jp.dranetra.epub.xml.contents.Dl();
		dl.setClassValue("chapter");
		dl.setDt(dt);
		dl.addDd(dd);
		jp.dranetra.epub.xml.contents.Div contentsDiv = new jp.dranetra.epub.xml.contents.Div();
		contentsDiv.setClassValue("contents");
		contentsDiv.setFieldset("Contents");
		contentsDiv.addDl(dl);
		jp.dranetra.epub.xml.contents.Body contentsBody = new jp.dranetra.epub.xml.contents.Body();
		contentsBody.setDiv(contentsDiv);
		jp.dranetra.epub.xml.contents.Head contentsHead = new jp.dranetra.epub.xml.contents.Head();
		contentsHead.setTitle("Contents");
		jp.dranetra.epub.xml.contents.Html contents = new jp.dranetra.epub.xml.contents.Html();
		contents.setLang1("en");
		contents.setLang2("en");
		contents.setHead(contentsHead);
		contents.setBody(contentsBody);

		// OEBPS/chapter1.xhtml
		jp.dranetra.epub.xml.article.H4 h4 = new jp.dranetra.epub.xml.article.H4();
		h4.setClassValue("title");
		h4.setContent(title);
		jp.dranetra.epub.xml.article.Hr hr = new jp.dranetra.epub.xml.article.Hr();
		hr.setSize(1);
		hr.setWidth("100%");
		jp.dranetra.epub.xml.article.DivSequence sequence = new jp.dranetra.epub.xml.article.DivSequence();
		sequence.addH4(h4);
		sequence.setHr(hr);
		// The entire chapter goes into one paragraph; the article tests show that line breaks
		// inside a paragraph come out as br elements in the text output.
		sequence.addP(chapter);
		jp.dranetra.epub.xml.article.Div articleDiv = new jp.dranetra.epub.xml.article.Div();
		articleDiv.setClassValue("chapter");
		articleDiv.setContent(sequence);
		jp.dranetra.epub.xml.article.Body articleBody = new jp.dranetra.epub.xml.article.Body();
		articleBody.setDiv(articleDiv);
		jp.dranetra.epub.xml.article.Head articleHead = new jp.dranetra.epub.xml.article.Head();
		articleHead.setTitle(title);
		jp.dranetra.epub.xml.article.Html article = new jp.dranetra.epub.xml.article.Html();
		article.setLang1("en");
		article.setLang2("en");
		article.setHead(articleHead);
		article.setBody(articleBody);

		// All five targets sit one folder deep, so open always has a parent folder to create.
		File containerFile = new File(folder, "META-INF/container.xml");
		// Each try block closes, and so flushes, its writer before the next file is opened; the
		// reads below need every file complete.
		try (Writer writer = open(containerFile)) { container.makeTextElement(writer); }
		File opfFile = new File(folder, "OEBPS/content.opf");
		try (Writer writer = open(opfFile)) { opf.makeTextElement(writer); }
		try (Writer writer = open(new File(folder, "OEBPS/toc.ncx"))) { ncx.makeTextElement(writer); }
		try (Writer writer = open(new File(folder, "OEBPS/contents.xhtml"))) { contents.makeTextElement(writer); }
		try (Writer writer = open(new File(folder, "OEBPS/chapter1.xhtml"))) { article.makeTextElement(writer); }

		// Read back through the File constructors.
		Container readContainer = new Container(containerFile);
		String opfPath = readContainer.getRootfiles_Rootfile_FullPath();
		// The full path is resolved against the output folder, the same base the package was
		// written under.
		Package readOpf = new Package(new File(folder, opfPath));
		System.out.println("OPF: " + opfPath);
		System.out.println("Title: " + readOpf.getMetadata().getTitle().getContent());
	}

	private static Writer open(File file) throws IOException {
		// mkdirs creates META-INF or OEBPS as needed; its false result for an existing folder is
		// ignored. A folder that cannot be made shows up as an IOException from newOutputStream.
		file.getParentFile().mkdirs();
		// newOutputStream with no options creates the file or truncates an existing one, so reruns
		// overwrite. The explicit UTF-8 keeps the output independent of the platform charset.
		return new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8);
	}
}
