// Stand-in for the update installer's API, which is not part of this project.
package com.ibm.wsam.update.exception;

/**
 * Thrown by an action's phase when it cannot go on.
 */
public class UpdateException extends Exception
{
	public UpdateException(String message)
	{
		super(message);
	}

	public UpdateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
