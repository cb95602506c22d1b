/*
 * The actions placeSpecialTile draws after a clear, by index: the type each may place in the first
 * empty cell. -1 places nothing; 101 and 102 are the kinds randomTile draws from (a converter, a
 * paired kind).
 */
package unnamed;

public final class ActionTable
{
    public static final int entries[] = {
        17, -1, -1, 102, 20, 16, -1, 101
    };
}
