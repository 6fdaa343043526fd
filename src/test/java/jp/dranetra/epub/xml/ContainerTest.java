/*
 * Writes a container whose only value set is the root file path, reads it back from the file, and
 * checks the match on both the parsed file and the DOM output.
 */
package jp.dranetra.epub.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.container.Container;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContainerTest {
	@TempDir
	Path dir;

	@Test
	void writtenToFileReadsBackAndMatches() throws Exception {
		Container container = new Container();
		container.setRootfiles_Rootfile_FullPath("OEBPS/content.opf");
		File file = dir.resolve("container.xml").toFile();
		try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			container.makeTextElement(writer);
		}

		Container read = new Container(file);
		// This time the file is parsed through the String URI overload.
		assertTrue(Container.isMatch(UJAXP.getDocument(file.toURI().toString(), 0).getDocumentElement()));
		assertEquals("OEBPS/content.opf", read.getRootfiles_Rootfile_FullPath());
		// The media type and version were never set, so these two assertions check the values a
		// new Container starts with.
		assertEquals("application/oebps-package+xml", read.getRootfiles_Rootfile_MediaType());
		assertEquals("1.0", read.getVersion());
		assertTrue(Container.isMatch(container.makeDocument().getDocumentElement()));
	}
}
