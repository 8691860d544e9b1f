package com.ibm.wsam.update.action.javaaction.custom.utils;

import com.ibm.wsam.update.exception.UpdateException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A UTF-8 text file read and written whole, as a list of lines without their terminators.
 */
public class TextFile
{
	private File file;

	public TextFile(File file)
	{
		this.file = file;
	}

	public ArrayList<String> readLines()
	throws UpdateException
	{
		try {
			return new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UpdateException("Cannot read " + file, e);
		}
	}

	/**
	 * Replaces the file's content with the lines, each ended by the line separator.
	 */
	public void writeLines(List<String> lines)
	throws UpdateException
	{
		try {
			Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UpdateException("Cannot write " + file, e);
		}
	}
}
