/*
 * What one clear removed: the tile count, the first paired kind met (-1 when none) and how many
 * paired kinds were in it.
 */
package unnamed;

public final class RemovalResult
{
    /**
     * Each paired kind in the group adds 1: a group with one of them scores x2.
     */
    public int getMultiplier()
    {
        return 1 + bonusCount;
    }

    public int count;
    public byte bonusType = -1;
    public int bonusCount;
}
