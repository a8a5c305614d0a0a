/* Stand-in for the UC game SDK (sign-in and billing service, not rebuilt here). */
package cn.uc.gamesdk;

/** Thrown when a listener is null. */
public class UCCallbackListenerNullException extends Exception {
}
