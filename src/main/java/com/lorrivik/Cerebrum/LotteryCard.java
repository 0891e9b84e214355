/*
 * Builds a small grid of numbers for one game type, chosen by the integer given to the
 * constructor, and picks one cell of it at random. The constructor runs generate once. generate
 * fixes the grid's shape by type and takes either a fixed 1..n sequence or a set of values that
 * fillRandomPicks draws from per-slot ranges through randomAtLeast. It shuffles a boxed copy, lays
 * it out row by row, then draws pickIndex into that same shuffled list, so for game types 1 to 20
 * pickedNumber is always one of the grid's cells. The value arrays are per-instance state that
 * fillRandomPicks overwrites in place just before they are copied.
 */
package com.lorrivik.Cerebrum;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Results live in public fields, not getters: callers read grid, row, column, maxNumber, pickIndex
 * and pickedNumber once construction has finished.
 */
public class LotteryCard {

    /**
     * Filled row-major from the shuffled list, so cell [r][c] holds list element r * column + c.
     * For every handled type the number of values placed equals row times column; for example, the
     * twelve values of types 16 to 19 fill 3 rows of 4.
     */
    public int[][] grid;
    /**
     * Set per game type: 2x2 for types 1 to 5, 3x2 for 6 to 10, 4x2 for 11 to 15, 3 rows by 4
     * columns for 16 to 19 and 4x4 for 20.
     */
    public int row;
    public int column;
    /**
     * Set per game type. Only in types 1 to 5, where it is 4, does it also bound the pickIndex
     * draw; elsewhere it is written but not read in this class, e.g. type 6 sets 10 while
     * pickIndex comes from only 6 positions.
     */
    public int maxNumber;
    /**
     * Position in the shuffled list, in [0, cell count). Because the grid is filled row-major, it
     * locates cell grid[pickIndex / column][pickIndex % column].
     */
    public int pickIndex;
    /**
     * Value at pickIndex in the shuffled list, so it equals the grid cell that index maps to; e.g.
     * pickIndex 5 with column 2 gives grid[2][1].
     */
    public int pickedNumber;
    
    /**
     * Fixed ascending sequences used by types 1, 6, 11 and 16. shuffledCopy copies them before
     * shuffling, so these arrays keep their order across calls.
     */
    private int[] sequence4 = {1,2,3,4};
    /**
     * Overwritten in place by fillRandomPicks for types 2 to 5 before generate copies it, so for
     * those types the starting literals never reach the grid.
     */
    private int[] randomPicks4 = {10,15,17,19};
    private int[] sequence6 = {1,2,3,4,5,6};
    /**
     * Overwritten for types 7 to 10 before generate copies it.
     */
    private int[] randomPicks6 = {10,25,28,34,48,49};
    private int[] sequence8 = {1,2,3,4,5,6,7,8}; 
    /**
     * Overwritten for types 12 to 15 before generate copies it.
     */
    private int[] randomPicks8 = {25,32,33,35,38,40,44,46};
    private int[] sequence12 = {1,2,3,4,5,6,7,8,9,10,11,12};
    /**
     * Overwritten for types 17 to 19 before generate copies it.
     */
    private int[] randomPicks12 = {25,32,33,35,38,40,44,46,47,55,60,70};
    /**
     * Used only by type 20, which refills all sixteen slots before copying.
     */
    private int[] randomPicks16 = {25,32,33,35,38,40,44,46,47,55,60,70,80,90,100,110};
    /**
     * Set once in the constructor, and both switches read it. Changing it later does not rebuild
     * the grid, because generate runs only from the constructor.
     */
    public int gameType;
    
    /**
     * Every public result field is ready when this returns. Each new card gets its own shuffles
     * and draws, since each call makes fresh ones.
     */
    public LotteryCard(int gameType) {
        this.gameType = gameType;
        generate();
    }
    
    // Draws values in [0, max) until one is at least min.
    private int randomAtLeast(int min, int max) {
        // The result lies in [min, max); e.g. randomAtLeast(30, 35) returns 30 to 34. Each round
        // succeeds with chance (max - min) / max, so (45, 50) takes ten draws on average and
        // (35000, 40000) eight. max must be positive or nextInt throws, and min must be below max
        // or the loop cannot end.
        Random r = new Random();
        boolean found = false;
        int val = 0;
        while(!found) {
            val = r.nextInt(max);
            found = val >= min;
        }
        return val;
    }
    
    /**
     * Boxes each value into a new list and shuffles that list with Collections.shuffle's default
     * randomness, leaving the array argument in its original order. generate both lays this one
     * list into the grid and indexes it by pickIndex, which is what ties pickedNumber to a cell.
     */
    private List<Integer> shuffledCopy(int[] arr) {
        List<Integer> copy = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            copy.add(arr[i]);
        }
        Collections.shuffle(copy);
        return copy;
    }
    
    /**
     * Writes one value per slot into the array that matches the game type, each slot drawn from
     * its own range by randomAtLeast. Types with no case here, such as 1, 6 and 11, leave every
     * array untouched.
     */
    private void fillRandomPicks() {
        
        switch(gameType) {
            case 2:
                // Ranges [30,35), [35,40), [40,45) and [45,50) do not overlap, so the four values
                // rise strictly by slot. The shuffle in generate is what scatters them across the
                // grid.
                randomPicks4[0] = randomAtLeast(30, 35);
                randomPicks4[1] = randomAtLeast(35, 40);
                randomPicks4[2] = randomAtLeast(40, 45);
                randomPicks4[3] = randomAtLeast(45, 50);
                break;
            case 3:
                // These ranges leave gaps: slot 1 tops out at 29 and slot 2 starts at 50, so 30 to
                // 49 never appear.
                randomPicks4[0] = randomAtLeast(5, 11);
                randomPicks4[1] = randomAtLeast(15, 30);
                randomPicks4[2] = randomAtLeast(50, 60);
                randomPicks4[3] = randomAtLeast(65, 70);
                break;
            case 4:
                // Slot 3 draws from [410,450), so it needs about 11 calls to nextInt(450) on
                // average. The narrower a range is compared with its upper end, the more retries
                // it costs.
                randomPicks4[0] = randomAtLeast(115, 130);
                randomPicks4[1] = randomAtLeast(200, 230);
                randomPicks4[2] = randomAtLeast(305, 330);
                randomPicks4[3] = randomAtLeast(410, 450);
                break;
            case 5:
                // Slot 0 yields 800 to 899 and slot 1 yields 901 to 999, so 900 never appears;
                // 1000 to 1110 are skipped as well.
                randomPicks4[0] = randomAtLeast(800, 900);
                randomPicks4[1] = randomAtLeast(901, 1000);
                randomPicks4[2] = randomAtLeast(1111, 1411);
                randomPicks4[3] = randomAtLeast(1444, 1800);
                break;
            case 7:
                // Ten-wide ranges meet end to start, so the six values are distinct, rise by slot
                // and cover 1 to 59 overall.
                randomPicks6[0] = randomAtLeast(1, 10);
                randomPicks6[1] = randomAtLeast(10, 20);
                randomPicks6[2] = randomAtLeast(20, 30);
                randomPicks6[3] = randomAtLeast(30, 40);
                randomPicks6[4] = randomAtLeast(40, 50);
                randomPicks6[5] = randomAtLeast(50, 60);
                break;
            case 8:
                // The step from slot 3 (15 to 19) to slot 4 (25 to 29) skips 20 to 24.
                randomPicks6[0] = randomAtLeast(1, 5);
                randomPicks6[1] = randomAtLeast(5, 10);
                randomPicks6[2] = randomAtLeast(10, 15);
                randomPicks6[3] = randomAtLeast(15, 20);
                randomPicks6[4] = randomAtLeast(25, 30);
                randomPicks6[5] = randomAtLeast(30, 35);
                break;
            case 9:
                // Ranges widen with the slot, from 19 possible values in slot 0 (1 to 19) to 500
                // in slot 5 (500 to 999).
                randomPicks6[0] = randomAtLeast(1, 20);
                randomPicks6[1] = randomAtLeast(20, 30);
                randomPicks6[2] = randomAtLeast(100, 150);
                randomPicks6[3] = randomAtLeast(150, 200);
                randomPicks6[4] = randomAtLeast(300, 500);
                randomPicks6[5] = randomAtLeast(500, 1000);
                break;
            case 10:
                // Slot 5 draws from [5000,10000), so each nextInt(10000) succeeds about half the
                // time.
                randomPicks6[0] = randomAtLeast(500, 1000);
                randomPicks6[1] = randomAtLeast(1000, 1200);
                randomPicks6[2] = randomAtLeast(1200, 1500);
                randomPicks6[3] = randomAtLeast(3000, 4000);
                randomPicks6[4] = randomAtLeast(4200, 5000);
                randomPicks6[5] = randomAtLeast(5000, 10000);
                break;
            case 12:
                // Type 7's ten-wide ladder extended to eight slots, covering 1 to 79.
                randomPicks8[0] = randomAtLeast(1, 10);
                randomPicks8[1] = randomAtLeast(10, 20);
                randomPicks8[2] = randomAtLeast(20, 30);
                randomPicks8[3] = randomAtLeast(30, 40);
                randomPicks8[4] = randomAtLeast(40, 50);
                randomPicks8[5] = randomAtLeast(50, 60);
                randomPicks8[6] = randomAtLeast(60, 70);
                randomPicks8[7] = randomAtLeast(70, 80);
                break;
            case 13:
                // Type 8's five-wide ranges plus two slots for 35 to 39 and 40 to 44.
                randomPicks8[0] = randomAtLeast(1, 5);
                randomPicks8[1] = randomAtLeast(5, 10);
                randomPicks8[2] = randomAtLeast(10, 15);
                randomPicks8[3] = randomAtLeast(15, 20);
                randomPicks8[4] = randomAtLeast(25, 30);
                randomPicks8[5] = randomAtLeast(30, 35);
                randomPicks8[6] = randomAtLeast(35, 40);
                randomPicks8[7] = randomAtLeast(40, 45);
                break;
            case 14:                
                // Type 9's ranges plus slots for 1000 to 1499 and 1500 to 1999.
                randomPicks8[0] = randomAtLeast(1, 20);
                randomPicks8[1] = randomAtLeast(20, 30);
                randomPicks8[2] = randomAtLeast(100, 150);
                randomPicks8[3] = randomAtLeast(150, 200);
                randomPicks8[4] = randomAtLeast(300, 500);
                randomPicks8[5] = randomAtLeast(500, 1000);
                randomPicks8[6] = randomAtLeast(1000, 1500);
                randomPicks8[7] = randomAtLeast(1500, 2000);
                break;
            case 15:
                // Type 10's ranges extended in 5000-wide steps up to 19999.
                randomPicks8[0] = randomAtLeast(500, 1000);
                randomPicks8[1] = randomAtLeast(1000, 1200);
                randomPicks8[2] = randomAtLeast(1200, 1500);
                randomPicks8[3] = randomAtLeast(3000, 4000);
                randomPicks8[4] = randomAtLeast(4200, 5000);
                randomPicks8[5] = randomAtLeast(5000, 10000);
                randomPicks8[6] = randomAtLeast(10000, 15000);
                randomPicks8[7] = randomAtLeast(15000, 20000);
                break;
            case 16:
                randomPicks12[0] = randomAtLeast(1, 10);
                randomPicks12[1] = randomAtLeast(10, 20);
                randomPicks12[2] = randomAtLeast(20, 30);
                randomPicks12[3] = randomAtLeast(30, 40);
                randomPicks12[4] = randomAtLeast(40, 50);
                randomPicks12[5] = randomAtLeast(50, 60);
                randomPicks12[6] = randomAtLeast(60, 70);
                randomPicks12[7] = randomAtLeast(70, 80);
                randomPicks12[8] = randomAtLeast(80, 90);
                randomPicks12[9] = randomAtLeast(100, 110);
                randomPicks12[10] = randomAtLeast(110, 120);
                randomPicks12[11] = randomAtLeast(120, 130);
                break;
            case 17:
                // Five-wide ranges, except that after 50 to 54 slot 10 starts at 60 and slot 11 at
                // 70.
                randomPicks12[0] = randomAtLeast(1, 5);
                randomPicks12[1] = randomAtLeast(5, 10);
                randomPicks12[2] = randomAtLeast(10, 15);
                randomPicks12[3] = randomAtLeast(15, 20);
                randomPicks12[4] = randomAtLeast(25, 30);
                randomPicks12[5] = randomAtLeast(30, 35);
                randomPicks12[6] = randomAtLeast(35, 40);
                randomPicks12[7] = randomAtLeast(40, 45);
                randomPicks12[8] = randomAtLeast(45, 50);
                randomPicks12[9] = randomAtLeast(50, 55);
                randomPicks12[10] = randomAtLeast(60, 65);
                randomPicks12[11] = randomAtLeast(70, 75);
                break;
            case 18:                
                randomPicks12[0] = randomAtLeast(1, 20);
                randomPicks12[1] = randomAtLeast(20, 30);
                randomPicks12[2] = randomAtLeast(100, 150);
                randomPicks12[3] = randomAtLeast(150, 200);
                randomPicks12[4] = randomAtLeast(300, 500);
                randomPicks12[5] = randomAtLeast(500, 1000);
                randomPicks12[6] = randomAtLeast(1000, 1500);
                randomPicks12[7] = randomAtLeast(1500, 2000);
                randomPicks12[8] = randomAtLeast(1500, 2000);
                randomPicks12[9] = randomAtLeast(2000, 2500);
                randomPicks12[10] = randomAtLeast(2500, 3000);
                randomPicks12[11] = randomAtLeast(3500, 4000);
                break;
            case 19:
                // Type 15's ranges continued in 5000-wide steps up to 39999. Each slot still draws
                // with nextInt of its upper end, e.g. nextInt(40000) for slot 11.
                randomPicks12[0] = randomAtLeast(500, 1000);
                randomPicks12[1] = randomAtLeast(1000, 1200);
                randomPicks12[2] = randomAtLeast(1200, 1500);
                randomPicks12[3] = randomAtLeast(3000, 4000);
                randomPicks12[4] = randomAtLeast(4200, 5000);
                randomPicks12[5] = randomAtLeast(5000, 10000);
                randomPicks12[6] = randomAtLeast(10000, 15000);
                randomPicks12[7] = randomAtLeast(15000, 20000);
                randomPicks12[8] = randomAtLeast(20000, 25000);
                randomPicks12[9] = randomAtLeast(25000, 30000);
                randomPicks12[10] = randomAtLeast(30000, 35000);
                randomPicks12[11] = randomAtLeast(35000, 40000);
                break;
            case 20:
                // The same twelve ranges as type 18, plus four 500-wide slots from 4000 to 5999.
                randomPicks16[0] = randomAtLeast(1, 20);
                randomPicks16[1] = randomAtLeast(20, 30);
                randomPicks16[2] = randomAtLeast(100, 150);
                randomPicks16[3] = randomAtLeast(150, 200);
                randomPicks16[4] = randomAtLeast(300, 500);
                randomPicks16[5] = randomAtLeast(500, 1000);
                randomPicks16[6] = randomAtLeast(1000, 1500);
                randomPicks16[7] = randomAtLeast(1500, 2000);
                randomPicks16[8] = randomAtLeast(1500, 2000);
                randomPicks16[9] = randomAtLeast(2000, 2500);
                randomPicks16[10] = randomAtLeast(2500, 3000);
                randomPicks16[11] = randomAtLeast(3500, 4000);
                randomPicks16[12] = randomAtLeast(4000, 4500);
                randomPicks16[13] = randomAtLeast(4500, 5000);
                randomPicks16[14] = randomAtLeast(5000, 5500);
                randomPicks16[15] = randomAtLeast(5500, 6000);
                break;
            // Reached for types 1, 6 and 11 and for anything outside 1 to 20; the arrays keep
            // whatever they held.
            default:
                break; 
        }
        
    }
    
    /**
     * Each case follows the same steps: set row and column, refill the value array if the type
     * uses random values, build the grid from a shuffled copy, then draw pickIndex and read
     * pickedNumber from that same copy. The refill must come before shuffledCopy, because the copy
     * takes the array's values as they stand at that moment.
     */
    private void generate() {
        
        // One generator serves every pickIndex draw below. It is separate from the ones
        // randomAtLeast creates and from the one Collections.shuffle uses.
        Random r = new Random();
        r.nextInt(12);
        // Column and row cursors for the row-major fill; each case resets both before its loop.
        int c = 0;
        int r2 = 0;
        List<Integer> randList;
        
        switch(gameType) {
            case 1:
                // GAME TYPE 1
                row = 2;
                column = 2;
                randList = shuffledCopy(sequence4);
                // Array.newInstance with two lengths builds a zero-filled int[row][column], like
                // new int[row][column]. The cast is needed because the method returns Object.
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2=0;c=0;
                // Runs once per value. When c reaches column it wraps to 0 and r2 moves down a
                // row, so with 2 columns i = 0, 1, 2, 3 land at [0][0], [0][1], [1][0], [1][1].
                // The value count must equal row * column, or r2 runs past the last row.
                for (int i = 0; i < sequence4.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 4;
                // The bound 4 equals the cell count here, so every cell can be picked.
                pickIndex = r.nextInt(maxNumber);
                // Reading from randList rather than from the array keeps pickedNumber in step with
                // the grid: it is the value at grid[pickIndex / 2][pickIndex % 2].
                pickedNumber = randList.get(pickIndex);
                break;
            case 2:
                // GAME TYPE 2
                row = 2;
                column = 2;
                // Refilling first means the grid gets this card's new draws instead of the array's
                // earlier contents.
                fillRandomPicks();
                randList = shuffledCopy(randomPicks4);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks4.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 4;
                pickIndex = r.nextInt(maxNumber);
                pickedNumber = randList.get(pickIndex);
                break;
            case 3:
                // GAME TYPE 3
                row = 2;
                column = 2;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks4);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks4.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 4;
                pickIndex = r.nextInt(maxNumber);
                pickedNumber = randList.get(pickIndex);
                break;
            case 4:
                // GAME TYPE 4
                row = 2;
                column = 2;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks4);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks4.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 4;
                pickIndex = r.nextInt(maxNumber);
                pickedNumber = randList.get(pickIndex);
                break;
            case 5:
                // GAME TYPE 5
                row = 2;
                column = 2;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks4);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks4.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 4;
                pickIndex = r.nextInt(maxNumber);
                pickedNumber = randList.get(pickIndex);
                break;
            case 6:
                // GAME TYPE 6
                row = 3;
                column = 2;
                // Type 6 places the fixed 1 to 6 and does not call fillRandomPicks, so only the
                // layout and the pick are random.
                randList = shuffledCopy(sequence6);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < sequence6.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                // maxNumber becomes 10, but the draw below uses 6, the cell count, so pickIndex
                // stays inside randList.
                maxNumber = 10;
                pickIndex = r.nextInt(6);
                pickedNumber = randList.get(pickIndex);
                break;
            case 7:
                // GAME TYPE 7
                row = 3;
                column = 2;
                // Types 7 to 10 share this 3x2 layout. They differ only in the ranges
                // fillRandomPicks uses and in maxNumber: 10 for type 7, 12 for types 8 to 10.
                fillRandomPicks();
                randList = shuffledCopy(randomPicks6);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                // Six values fill 3 rows of 2; i = 4 and 5 go to [2][0] and [2][1].
                for (int i = 0; i < randomPicks6.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 10;
                pickIndex = r.nextInt(6);
                pickedNumber = randList.get(pickIndex);
                break;
            case 8:
                // GAME TYPE 8
                row = 3;
                column = 2;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks6);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks6.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 12;
                pickIndex = r.nextInt(6);
                pickedNumber = randList.get(pickIndex);
                break;
            case 9:
                // GAME TYPE 9
                row = 3;
                column = 2;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks6);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks6.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 12;
                pickIndex = r.nextInt(6);
                pickedNumber = randList.get(pickIndex);
                break;
            case 10:
                // GAME TYPE 10
                row = 3;
                column = 2;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks6);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks6.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 12;
                pickIndex = r.nextInt(6);
                pickedNumber = randList.get(pickIndex);
                break;
            case 11:
                // GAME TYPE 11
                row = 4;
                column = 2;
                // Type 11 lays the fixed 1 to 8 into 4 rows of 2 and sets maxNumber to 14.
                randList = shuffledCopy(sequence8);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < sequence8.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 14;
                // The bound 8 matches the cell count; maxNumber takes no part in the draw.
                pickIndex = r.nextInt(8);
                pickedNumber = randList.get(pickIndex);
                break;
            case 12:
                // GAME TYPE 12
                row = 4;
                column = 2;
                fillRandomPicks();
                // Types 12 to 15 differ only in their ranges and in maxNumber: 16 for types 12 and
                // 13, 18 for type 14, 20 for type 15.
                randList = shuffledCopy(randomPicks8);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks8.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 16;
                pickIndex = r.nextInt(8);
                pickedNumber = randList.get(pickIndex);
                break;
            case 13:
                // GAME TYPE 13
                row = 4;
                column = 2;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks8);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks8.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 16;
                pickIndex = r.nextInt(8);
                pickedNumber = randList.get(pickIndex);
                break;
            case 14:
                // GAME TYPE 14
                row = 4;
                column = 2;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks8);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks8.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 18;
                pickIndex = r.nextInt(8);
                pickedNumber = randList.get(pickIndex);
                break;
            case 15:
                // GAME TYPE 15
                row = 4;
                column = 2;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks8);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks8.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 20;
                pickIndex = r.nextInt(8);
                pickedNumber = randList.get(pickIndex);
                break;
            case 16:
                // GAME TYPE 16
                row = 3;
                column = 4;
                // Type 16 takes the fixed 1 to 12 and does not call fillRandomPicks, so only the
                // placement and the pick vary.
                randList = shuffledCopy(sequence12);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                // With four columns, i = 0..3 fill row 0, 4..7 row 1 and 8..11 row 2; e.g. i = 6
                // goes to [1][2].
                for (int i = 0; i < sequence12.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 30;
                // pickIndex in [0,12) maps to grid[pickIndex / 4][pickIndex % 4]; e.g. 9 gives
                // [2][1].
                pickIndex = r.nextInt(12);
                pickedNumber = randList.get(pickIndex);
                break;
            case 17:
                // GAME TYPE 17
                row = 3;
                column = 4;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks12);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks12.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 30;
                pickIndex = r.nextInt(12);
                pickedNumber = randList.get(pickIndex);
                break;
            case 18:
                // GAME TYPE 18
                row = 3;
                column = 4;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks12);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks12.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                // Type 18 sets maxNumber to 25, while types 16, 17 and 19 set 30.
                maxNumber = 25;
                pickIndex = r.nextInt(12);
                pickedNumber = randList.get(pickIndex);
                break;
            case 19:
                // GAME TYPE 19
                row = 3;
                column = 4;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks12);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                for (int i = 0; i < randomPicks12.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }

                maxNumber = 30;
                pickIndex = r.nextInt(12);
                pickedNumber = randList.get(pickIndex);
                break;
            case 20:
                // GAME TYPE 20
                row = 4;
                column = 4;
                fillRandomPicks();
                randList = shuffledCopy(randomPicks16);
                grid = (int[][]) Array.newInstance(int.class, row, column);
                r2 = 0; c = 0;
                // Sixteen values fill four rows of four. i = 15 lands at [3][3], then c wraps to 0
                // as r2 reaches 4, and the loop stops there without another write.
                for (int i = 0; i < randomPicks16.length; i++) {
                    grid[r2][c] = randList.get(i);
                    c++;
                    if (c == column) {
                        r2++;
                        c=0;
                    } 
                }
                
                maxNumber = 45;
                // For example, pickIndex 13 reads the value at grid[3][1].
                pickIndex = r.nextInt(16);
                pickedNumber = randList.get(pickIndex);
                break;
            // Any other gameType skips every step, leaving grid null and row, column, maxNumber,
            // pickIndex and pickedNumber at zero.
            default :
                break;
        }
        
    }
}
