/* Stand-in for the UC game SDK (sign-in and billing service, not rebuilt here). */
package cn.uc.gamesdk.info;

public class FeatureSwitch {

    /**
     * Both flags are dropped here, whereas the UC SDK's class keeps them.
     */
    public FeatureSwitch(boolean firstEnabled, boolean secondEnabled) {
    }
}
