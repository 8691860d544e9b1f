// Stand-in for the update installer's API, which is not part of this project.
package com.ibm.wsam.update.utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds and replaces tokens in text lines. A token counts only as a whole word: the characters on
 * either side of it, if any, are not letters, digits or '_'.
 */
public class TokenFinder
{
	public static boolean isTokenAvailable(String token, List<String> lines, boolean ignoreCase)
	{
		Pattern word = wholeWord(token, ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
		for (String line : lines){
			if(word.matcher(line).find()){
				return true;
			}
		}
		return false;
	}

	public static String replaceToken(String line, String token, String replacement)
	{
		return wholeWord(token, 0).matcher(line).replaceAll(Matcher.quoteReplacement(replacement));
	}

	private static Pattern wholeWord(String token, int flags)
	{
		return Pattern.compile("(?<![\\p{L}\\p{Nd}_])" + Pattern.quote(token) + "(?![\\p{L}\\p{Nd}_])", flags);
	}
}
