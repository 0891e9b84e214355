/*
 * Builds a randomly shuffled board of paired numbers for one of twenty levels, and sets its size,
 * highest value and time limit from the level. The constructor stores the level and calls
 * configure. Configure picks one of five base patterns, copies and shuffles it through
 * shuffledList, and writes the result row by row into grid. Each pattern holds every value from 1
 * to maxValue exactly twice, so each built grid has every value in exactly two cells. Callers read
 * the public fields after construction, and nothing rebuilds the board if level is changed later.
 */
package com.lorrivik.Cerebrum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PuzzleBoard {
    /**
     * Indexed as grid[row][column] and filled row by row; it stays null when the level matches no
     * case in configure.
     */
    public int[][] grid;
    public int rows;
    public int columns;
    /**
     * Within each group of four levels that share a board size, this falls as the level rises, for
     * example 50, 40, 30 and 15 for levels 1 to 4; it stays 0 for an unmatched level.
     */
    public int timeLimit;
    /**
     * Equals the number of distinct values on the board, which is half the cell count: 4 on the 2
     * by 4 boards, rising to 12 on the 6 by 4 boards.
     */
    public int maxValue;

    /**
     * Each pattern lists 1 to n twice, and its length matches rows times columns of the levels
     * that use it: 8 cells for 2 by 4, 12 for 4 by 3, 16 for 4 by 4, 20 for 5 by 4 and 24 for 6 by
     * 4. The arrays are only read, since shuffledList copies them before shuffling.
     */
    private int[] basePattern4 = {1, 2, 3, 4, 1, 2, 3, 4};
    private int[] basePattern6 = {1, 2, 3, 4, 5, 6, 1, 2, 3, 4, 5, 6};
    private int[] basePattern8 = {1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 6, 7, 8};
    private int[] basePattern10 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private int[] basePattern12 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Read only by configure, so it must be set before configure runs, which is why the
     * constructor assigns it first.
     */
    public int level;

    /**
     * The board is built at once, and configure is private, so a fresh shuffle needs a new
     * instance.
     */
    public PuzzleBoard(int level) {
        this.level = level;
        configure();
    }

    /**
     * Copies the pattern into a new list of boxed values and shuffles that copy with the default
     * random source, so the field array keeps its order and each call gives an independent order.
     */
    private List<Integer> shuffledList(int[] intPattern) {
        List<Integer> integers1 = new ArrayList<Integer>();
        for (int i=0; i<intPattern.length; i++) integers1.add(intPattern[i]);
        Collections.shuffle(integers1);
        return integers1;
    }

    /**
     * Every case does the same work with different numbers: set rows and columns, pick the
     * pattern, shuffle it, allocate a fresh grid, fill it, then set maxValue and timeLimit. Levels
     * 1 to 4, 5 to 8, 9 to 12, 13 to 16 and 17 to 20 each share a board size and pattern and
     * differ only in timeLimit.
     */
    private void configure() {
        int[] basePattern;
        // A level below 1 or above 20 matches no case, so grid stays null and rows, columns,
        // maxValue and timeLimit keep their default of 0.
        switch (this.level) {
            case 1:
                rows = 2; columns = 4;
                basePattern = basePattern4;
                // Each case names its list differently because all cases of a switch share one
                // block scope, so reusing a name would not compile.
                List<Integer> integers1 = shuffledList(basePattern);
                grid = new int[rows][columns];
                // j is the row and k the column. They are declared in this case but stay in scope
                // for the later cases, which therefore assign them instead of declaring them
                // again; each case must reset both to 0 before its loop.
                int j = 0;
                int k = 0;
                // The loop runs once per pattern entry, which only fits because the pattern length
                // equals rows times columns; a longer pattern would index past the last row and a
                // shorter one would leave zeros in the final cells.
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers1.get(i);
                    k++;
                    // When the column reaches the row width, move to the start of the next row.
                    // For 2 by 4, i = 3 writes grid[0][3], k becomes 4, and the position wraps to
                    // grid[1][0] for i = 4. After the last entry j equals rows, but no write
                    // follows.
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 4;
                timeLimit = 50;
                break;
            case 2:
                rows = 2; columns = 4;
                basePattern = basePattern4;
                List<Integer> integers2 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers2.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 4;
                timeLimit = 40;
                break;
            case 3:
                rows = 2; columns = 4;
                basePattern = basePattern4;
                List<Integer> integers3 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers3.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 4;
                timeLimit = 30;
                break;
            case 4:
                rows = 2; columns = 4;
                basePattern = basePattern4;
                List<Integer> integers4 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers4.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 4;
                timeLimit = 15;
                break;
            case 5:
                // From level 5 the board is 4 rows of 3 columns holding 1 to 6 twice. Tracing the
                // fill: entries 0 to 2 go to row 0, entry 3 wraps to grid[1][0], and entry 11
                // lands in grid[3][2].
                rows = 4; columns = 3;
                basePattern = basePattern6;
                List<Integer> integers5 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers5.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 6;
                timeLimit = 60;
                break;
            case 6:
                rows = 4; columns = 3;
                basePattern = basePattern6;
                List<Integer> integers6 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers6.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 6;
                timeLimit = 50;
                break;
            case 7:
                rows = 4; columns = 3;
                basePattern = basePattern6;
                List<Integer> integers7 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers7.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 6;
                timeLimit = 40;
                break;
            case 8:
                rows = 4; columns = 3;
                basePattern = basePattern6;
                List<Integer> integers8 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers8.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 6;
                timeLimit = 20;
                break;
            case 9:
                // Levels 9 to 12 use a square 4 by 4 board with values 1 to 8.
                rows = 4; columns = 4;
                basePattern = basePattern8;
                List<Integer> integers9 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers9.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 8;
                timeLimit = 60;
                break;
            case 10:
                rows = 4; columns = 4;
                basePattern = basePattern8;
                List<Integer> integers10 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers10.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 8;
                timeLimit = 50;
                break;
            case 11:
                rows = 4; columns = 4;
                basePattern = basePattern8;
                List<Integer> integers11 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers11.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 8;
                timeLimit = 40;
                break;
            case 12:
                rows = 4; columns = 4;
                basePattern = basePattern8;
                List<Integer> integers12 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers12.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 8;
                timeLimit = 30;
                break;
            case 13:
                // Levels 13 to 16 use 5 rows of 4 with values 1 to 10.
                rows = 5; columns = 4;
                basePattern = basePattern10;
                List<Integer> integers13 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers13.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 10;
                timeLimit = 70;
                break;
            case 14:
                rows = 5; columns = 4;
                basePattern = basePattern10;
                List<Integer> integers14 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers14.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 10;
                timeLimit = 50;
                break;
            case 15:
                rows = 5; columns = 4;
                basePattern = basePattern10;
                List<Integer> integers15 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers15.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 10;
                timeLimit = 40;
                break;
            case 16:
                rows = 5; columns = 4;
                basePattern = basePattern10;
                List<Integer> integers16 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers16.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 10;
                timeLimit = 35;
                break;
            case 17:
                // Levels 17 to 20 use 6 rows of 4 with values 1 to 12, the largest board.
                rows = 6; columns = 4;
                basePattern = basePattern12;
                List<Integer> integers17 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers17.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 12;
                timeLimit = 80;
                break;
            case 18:
                rows = 6; columns = 4;
                basePattern = basePattern12;
                List<Integer> integers18 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers18.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 12;
                timeLimit = 70;
                break;
            case 19:
                rows = 6; columns = 4;
                basePattern = basePattern12;
                List<Integer> integers19 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers19.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 12;
                timeLimit = 55;
                break;
            case 20:
                rows = 6; columns = 4;
                basePattern = basePattern12;
                List<Integer> integers20 = shuffledList(basePattern);
                grid = new int[rows][columns];
                j = 0;
                k = 0;
                for(int i=0; i < basePattern.length; i++) {
                    grid[j][k] = integers20.get(i);
                    k++;
                    if (k == columns) {
                        j++;
                        k = 0;
                    }
                }
                maxValue = 12;
                timeLimit = 50;
                break;
        }
    }
}
