package com.dornemex.bos;

/**
 * Stand-in for the host platform's checked business exception.
 */
public class BOSException extends Exception {
	public BOSException(String message) {
		super(message);
	}
}
