package jp.dranetra.epub.xml.util;

/**
 * String helpers for the text output.
 */
public final class EpubStringUtils {
	private EpubStringUtils() {
	}

	/**
	 * Strips leading and trailing characters for which Character.isWhitespace is true, which
	 * takes the "\r" of CRLF text and the ideographic space U+3000 too. null gives "".
	 */
	public static String trim(String string) {
		if (string == null) {
			return "";
		}
		int begin = 0;
		int end = string.length();
		while (begin < end && Character.isWhitespace(string.charAt(begin))) {
			begin++;
		}
		while (end > begin && Character.isWhitespace(string.charAt(end - 1))) {
			end--;
		}
		return string.substring(begin, end);
	}
}
