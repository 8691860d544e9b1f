// Stand-in for the update installer, which is not part of this project: it does the host's part
// for SetDatatrimXml and no more.
package com.ibm.wsam.update;

import com.ibm.wsam.update.action.javaaction.api.ActionContext;
import com.ibm.wsam.update.action.javaaction.custom.setdatatrimxml.SetDatatrimXml;
import com.ibm.wsam.update.exception.UpdateException;
import com.ibm.wsam.update.service.UpdateContext;

import java.io.File;

/**
 * Usage: ActionRunner install|uninstall productDir
 */
public class ActionRunner
{
	public static void main(String[] args)
	throws UpdateException
	{
		if(args.length != 2 || !(args[0].equals("install") || args[0].equals("uninstall"))){
			System.err.println("usage: ActionRunner install|uninstall <productDir>");
			System.exit(2);
		}
		boolean install = args[0].equals("install");
		SetDatatrimXml action = new SetDatatrimXml();
		action.setActionContext(new ActionContext(new UpdateContext(new File(args[1]))));
		try {
			if(install){
				action.prepareInstall();
				action.install();
			} else {
				action.prepareUninstall();
				action.uninstall();
			}
		} catch (UpdateException e) {
			if(install){
				action.rollbackInstall();
			} else {
				action.rollbackUninstall();
			}
			System.err.println(args[0] + " failed: " + e.getMessage());
			System.exit(1);
		}
		System.out.println(args[0] + " of SetDatatrimXml done in " + args[1]);
	}
}
