/*
 * Computes the exact length of the Base64 text and sizes the encoder's output buffer before
 * encoding, so the encoder fills a buffer of that length. The result is returned as an ASCII
 * string. The length counts 4 characters per full 3-byte group, the remainder (padded or not) and
 * one line break per 57 input bytes.
 */
package com.garvotor.outsdk;

import java.io.UnsupportedEncodingException;

public class Base64 {
	private Base64() {
	}

	public static String encode(byte[] source) {
		try {
			Base64Encoder encoder = new Base64Encoder();
			int sourceCount = source.length;
			// Example: 100 bytes gives 4*33=132, and remainder 1 adds 4 when padding, giving 136.
			// Without padding the remainder adds 2 for one leftover byte or 3 for two.
			int outputLength = 4 * (sourceCount / 3);
			if (encoder.padding) {
				if (sourceCount % 3 > 0) {
					outputLength += 4;
				}
			} else {
				switch (sourceCount % 3) {
				case 1:
					outputLength += 2;
					break;
				default:
					break;
				case 2:
					outputLength += 3;
					break;
				}
			}
			// One break per started 57-byte chunk, since 57 bytes make 76 characters. For 100
			// bytes that is 1+99/57=2 breaks, each 2 bytes when CRLF, so 136 becomes 140.
			if (encoder.lineBreaks && sourceCount > 0) {
				outputLength += (1 + (sourceCount - 1) / 57) * (encoder.crlf ? 2 : 1);
			}
			encoder.output = new byte[outputLength];
			encoder.process(source, sourceCount);
			assert encoder.outputPos == outputLength;
			return new String(encoder.output, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
