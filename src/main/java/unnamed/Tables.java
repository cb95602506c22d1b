/*
 * Tier and reward tables. A level's tier is the count of thresholds it has reached, so coinCounts
 * and bonusPercents (the end bonus, in tens of percent of the score) hold one entry more. A reward
 * index (Music) picks levelRewards and bonusRewards (gold in fives); rewardBonuses and
 * rewardAmounts are the same rewards as the reward screen shows them.
 */
package unnamed;

public final class Tables
{
    public static final int thresholds[] = {
        2, 5, 10, 20, 35
    };
    public static final int coinCounts[] = {
        1, 2, 3, 5, 8, 12
    };
    public static final int bonusPercents[] = {
        1, 2, 3, 4, 5, 6
    };
    public static final int levelRewards[] = {
        1, 1, 2, 3
    };
    public static final int bonusRewards[] = {
        1, 2, 3, 4
    };
    public static final int rewardBonuses[] = {
        1, 1, 2, 3
    };
    public static final int rewardAmounts[] = {
        5, 10, 15, 20
    };
}
