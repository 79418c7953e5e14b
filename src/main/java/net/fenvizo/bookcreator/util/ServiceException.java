/*
 * Checked exception carrying a BillingResult. Every constructor funnels into the (result, cause)
 * one, which takes the message from the result and keeps the result for getError().
 */
package net.fenvizo.bookcreator.util;

public class ServiceException extends Exception{

	BillingResult error;
	
	public ServiceException(BillingResult err)
	{
		this(err, null);
	}
	
	public ServiceException(int code, String message)
	{
		this(new BillingResult(code, message));
	}
	
	public ServiceException(BillingResult err, Exception nested)
	{
		super(err.getMessage(), nested);
		error=err;
	}

	
	/**
	 * @param nested the Exception that caused this exception, if any.
	 */
	public ServiceException(int code, String message, Exception nested)
	{
		this(new BillingResult(code, message), nested);
	}
	
	public BillingResult getError()
	{
		return error;
	}
}
