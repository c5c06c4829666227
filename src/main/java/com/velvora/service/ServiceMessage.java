/*
 * Carries a reply or parsed request as a MessageHeader plus an untyped body; the static factories
 * preset the header's response code and message (0 with "OK", or 99 or a given code with an error
 * text), and the setters forward to the header.
 */
package com.velvora.service;

public class ServiceMessage {
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_ERROR = 99;

	/**
	 * Created in the constructor, so the forwarding setters never find it null.
	 */
	private MessageHeader header = null;
	private Object body = null;

	public ServiceMessage() {
		header = new MessageHeader();
	}

	public MessageHeader getHeader() {
		return this.header;
	}

	public Object getBody() {
		return this.body;
	}
	
	public void setBody(Object body){
		this.body = body;
	}

	public void setServiceCode(String serviceCode) {
		this.getHeader().setServiceCode(serviceCode);
	}

	public void setResponseCode(int responseCode) {
		this.getHeader().setResponseCode(responseCode);
	}

	public void setResponseMessage(String resMessage) {
		this.getHeader().setResponseMessage(resMessage);
	}

	public static ServiceMessage createOkMessage() {
		ServiceMessage sm = new ServiceMessage();
		sm.getHeader().setResponseCode(RESPONSE_OK);
		sm.getHeader().setResponseMessage("OK");
		return sm;
	}

	public static ServiceMessage createOkMessage(Object body) {
		ServiceMessage sm = createOkMessage();
		sm.setBody(body);
		return sm;
	}
	
	public static ServiceMessage createErrorMessage() {
		return createErrorMessage(ServiceMessage.RESPONSE_ERROR,"ERROR");
	}
	
	public static ServiceMessage createErrorMessage(String errorMessage) {
		return createErrorMessage(ServiceMessage.RESPONSE_ERROR,errorMessage);
	}

	/**
	 * The other error factories delegate here; no body is set, so getBody returns null.
	 */
	public static ServiceMessage createErrorMessage(int errorcode,
			String errorMessage) {
		ServiceMessage sm = new ServiceMessage();
		sm.getHeader().setResponseCode(errorcode);
		sm.getHeader().setResponseMessage(errorMessage);
		return sm;
	}
}
