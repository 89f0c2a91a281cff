package com.jaltatia.ade.common.utils.io;

/**
 * Text clean-up for values written into markup and scripts.
 */
public class IO
{
	private IO()
	{
	}

	/** Keeps letters, digits, spaces and the characters of extraAllowedChars; drops the rest. */
	public static String sanitizeString(String text, String extraAllowedChars)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray())
			if (Character.isLetterOrDigit(c) || c == ' ' || extraAllowedChars.indexOf(c) != -1)
				sb.append(c);
		return sb.toString();
	}

	/** Removes the markup tags from the text. */
	public static String removeHTMLFromString(String text)
	{
		return text.replaceAll("<[^>]*>", "");
	}
}
