// Stand-in for the update installer's API, which is not part of this project.
package com.ibm.wsam.update.service;

import com.ibm.wsam.update.exception.UpdateException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Hands out the product's files for an action to change, keeping a copy of each under backup/.
 */
public class UpdateFileService
{
	private File productDir;

	public UpdateFileService(File productDir)
	{
		this.productDir = productDir;
	}

	/**
	 * Returns the file at relativePath under the product directory, after copying it as it stands
	 * to the same relative path under backup/.
	 */
	public File prepareFileForUpdate(String relativePath)
	throws UpdateException
	{
		File file = new File(productDir, relativePath);
		if(!file.isFile()){
			throw new UpdateException("No such file in " + productDir + ": " + relativePath);
		}
		File backup = new File(new File(productDir, "backup"), relativePath);
		try {
			Files.createDirectories(backup.getParentFile().toPath());
			Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UpdateException("Cannot keep a copy of " + relativePath, e);
		}
		return file;
	}
}
