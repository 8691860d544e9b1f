// Stand-in for the update installer's API, which is not part of this project.
package com.ibm.wsam.update.service;

import java.io.File;

/**
 * The update of one product directory.
 */
public class UpdateContext
{
	private UpdateFileService fileService;

	public UpdateContext(File productDir)
	{
		fileService = new UpdateFileService(productDir);
	}

	public UpdateFileService getFileService()
	{
		return fileService;
	}
}
