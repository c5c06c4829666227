/*
 * Holds the header of a service reply: the service code, a response code that starts as
 * ServiceMessage.RESPONSE_OK, and an optional response message, which JsonEncoder copies into the
 * reply's Header object.
 */
package com.velvora.service;

public class MessageHeader {
	private String serviceCode = null;
	/**
	 * Starts as success, so a header whose code is never set reports OK.
	 */
	private int responseCode = ServiceMessage.RESPONSE_OK;
	private String responseMessage = null;

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
}
