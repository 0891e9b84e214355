/*
 * Checked exception that carries only a message.
 */
package com.lorrivik.Cerebrum.common;

public class AppException extends Exception {

	public AppException(String msg) {
		super(msg);
	}
	
}
