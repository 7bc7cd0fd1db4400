/* Stand-in for the AppLovin MAX SDK: no ad network here; a load fills while the device is online, see README. */
package com.applovin.mediation;

public class MaxReward {
    private final int amount;

    public MaxReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
