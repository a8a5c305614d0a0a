/*
 * An IOException subclass whose only constructor passes a detail message to its parent.
 */
package com.telnelor.bleachcard.android.http;

import java.io.IOException;

public class Base64DataException extends IOException {
	public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
