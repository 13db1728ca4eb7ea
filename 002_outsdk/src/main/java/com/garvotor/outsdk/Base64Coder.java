/*
 * Shared coder state: the output buffer and the next index written in it.
 */
package com.garvotor.outsdk;

abstract class Base64Coder {
	public byte[] output;
	public int outputPos;
}
