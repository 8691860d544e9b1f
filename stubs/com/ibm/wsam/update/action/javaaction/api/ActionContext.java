// Stand-in for the update installer's API, which is not part of this project.
package com.ibm.wsam.update.action.javaaction.api;

import com.ibm.wsam.update.service.UpdateContext;

/**
 * What the host hands an action: the update it runs in.
 */
public class ActionContext
{
	private UpdateContext updateContext;

	public ActionContext(UpdateContext updateContext)
	{
		this.updateContext = updateContext;
	}

	public UpdateContext getUpdateContext()
	{
		return updateContext;
	}
}
