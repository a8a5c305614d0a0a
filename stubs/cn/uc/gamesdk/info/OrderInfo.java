/* Stand-in for the UC game SDK (sign-in and billing service, not rebuilt here). */
package cn.uc.gamesdk.info;

/** What a paid order carries back; SDKPlugin only checks that there is one. */
public class OrderInfo {
}
