// Stand-in for the LansaNia ad mediation core: the reward of a watched rewarded video.
package com.lansania.common;

public class LansaNiaReward {
    private final String label;
    private final int amount;

    private LansaNiaReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public static LansaNiaReward success(String label, int amount) {
        return new LansaNiaReward(label, amount);
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
