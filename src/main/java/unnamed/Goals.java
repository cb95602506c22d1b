/*
 * Level goals. targets[level][slot] is how many tiles of each goal slot a level asks for in its
 * time (slots as Board.applyResult credits them); starScores are the one-, two- and three-star
 * score marks that Board.starsForScore reads.
 */
package unnamed;

public final class Goals
{
    public static final int targets[][] = {
        { 3, 3, 3, 3, 3 },
        { 4, 3, 4, 3, 4 },
        { 4, 4, 5, 4, 4 },
        { 5, 5, 5, 5, 5 },
        { 6, 5, 6, 5, 6 },
        { 6, 6, 7, 6, 6 },
        { 7, 7, 7, 7, 7 },
        { 8, 7, 8, 7, 8 },
        { 8, 8, 9, 8, 8 },
        { 9, 9, 9, 9, 9 },
        { 10, 9, 10, 9, 10 },
        { 10, 10, 11, 10, 10 },
        { 11, 11, 11, 11, 11 },
        { 12, 11, 12, 11, 12 },
        { 12, 12, 13, 12, 12 },
        { 13, 13, 13, 13, 13 },
        { 14, 13, 14, 13, 14 },
        { 14, 14, 15, 14, 14 },
        { 15, 15, 15, 15, 15 },
        { 16, 16, 16, 16, 16 }
    };
    public static final int starScores[] = {
        3000, 8000, 15000
    };
}
