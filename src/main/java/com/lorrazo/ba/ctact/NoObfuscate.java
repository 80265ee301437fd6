/*
 * Declares an empty marker interface without any members for types to implement.
 */
package com.lorrazo.ba.ctact;

public interface NoObfuscate {		//关键类，不要混淆
}
