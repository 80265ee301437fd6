/*
 * Unchecked exception whose message is never null: a null message becomes empty, and a cause
 * without a message supplies its toString.
 */
package com.lorrazo.ba.util;

/** An error of the framework, with a message that can be shown to the user. */
public class CtRuntimeException extends RuntimeException {
	public CtRuntimeException(String message) {
		super(message == null ? "" : message);
	}

	public CtRuntimeException(Throwable cause) {
		super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
	}
}
