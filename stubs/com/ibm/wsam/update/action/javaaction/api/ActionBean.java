// Stand-in for the update installer's API, which is not part of this project.
package com.ibm.wsam.update.action.javaaction.api;

import com.ibm.wsam.update.exception.UpdateException;

/**
 * Base of an update action. The host hands in the context, then calls the phases.
 */
public abstract class ActionBean
{
	private ActionContext actionContext;

	public ActionContext getActionContext()
	{
		return actionContext;
	}

	public void setActionContext(ActionContext actionContext)
	{
		this.actionContext = actionContext;
	}

	public abstract void prepareInstall() throws UpdateException;

	public abstract void install() throws UpdateException;

	public abstract void rollbackInstall() throws UpdateException;

	public abstract void prepareUninstall() throws UpdateException;

	public abstract void uninstall() throws UpdateException;

	public abstract void rollbackUninstall() throws UpdateException;
}
