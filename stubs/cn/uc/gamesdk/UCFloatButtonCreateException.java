/* Stand-in for the UC game SDK (sign-in and billing service, not rebuilt here). */
package cn.uc.gamesdk;

/** Thrown when the float button is created before the SDK is initialised. */
public class UCFloatButtonCreateException extends Exception {
}
