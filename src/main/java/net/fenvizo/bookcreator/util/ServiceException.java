package net.fenvizo.bookcreator.util;

public class ServiceException extends Exception{

	ErrorInfo error;
	
	public ServiceException(ErrorInfo err)
	{
		this(err, null);
	}
	
	public ServiceException(int code, String message)
	{
		this(new ErrorInfo(code, message));
	}
	
	public ServiceException(ErrorInfo err, Exception nested)
	{
		// The message comes from err, so err must not be null.
		super(err.getMessage(), nested);
		error=err;
	}

	
	/**
	 * @param nested the Exception that caused this exception, if any.
	 */
	public ServiceException(int code, String message, Exception nested)
	{
		this(new ErrorInfo(code, message), nested);
	}
	
	public ErrorInfo getError()
	{
		return error;
	}
}
