/*
 * Declares one method that hands back a value's content as a byte array.
 */
package com.telnelor.bleachcard.android.http;

public interface JsonValueInterface {
	byte[] getEscapedJsonValue();
}
