/*
 * Maps a group from 1 to 8 and an index from 1 to 16 to two values, first and second, read from
 * fixed tables. The constructor stores both inputs and calls dispatchGroup, which hands off to the
 * table method for the group; that method switches on index and writes the two fields. Nothing is
 * computed: every pair comes straight from a case label, and the object is complete once the
 * constructor returns.
 */
package com.lorrivik.Cerebrum;

public class StageLayout {
    /**
     * Selects one of the eight tables; any other value leaves first and second at 0.
     */
    public int group;
    /**
     * Position within the group's table, 1 to 16; other values leave first and second at 0.
     */
    public int index;

    /**
     * Lies between 1 and 5 in every table entry, and between 1 and 4 in group 1.
     */
    public int first;
    /**
     * Through groups 1 to 7, the second of a given first value rises by one each time that first
     * value appears, carrying on across groups: first 4 ends group 1 at 4 and shows 5 in group 2.
     */
    public int second;

    /**
     * group and index must be assigned before dispatchGroup, because the table methods switch on
     * them.
     */
    public StageLayout(int group, int index){
        this.group = group;
        this.index = index;
        dispatchGroup();
    }

    // Fills first and second from the table of the given group; unknown groups or indexes leave them at 0.
    private void dispatchGroup(){
        switch(group){
            case 1 : buildGroup1(); break;
            case 2 : buildGroup2(); break;
            case 3 : buildGroup3(); break;
            case 4 : buildGroup4(); break;
            case 5 : buildGroup5(); break;
            case 6 : buildGroup6(); break;
            case 7 : buildGroup7(); break;
            case 8 : buildGroup8(); break;
        }

    }

    /**
     * first 1 and first 3 start at second 1 here, but first 2 and first 4 start at 3; e.g. index 7
     * gives (4, 3).
     */
    private void buildGroup1(){
        switch (index){
            case  1 : first = 1 ;     second = 1; break;
            case  2 : first = 1 ;     second = 2; break;
            case  3 : first = 2 ;     second = 3; break;
            case  4 : first = 2 ;     second = 5; break;
            case  5 : first = 3 ;     second = 1; break;
            case  6 : first = 3 ;     second = 2; break;
            case  7 : first = 4 ;     second = 3; break;
            case  8 : first = 1 ;     second = 3; break;
            case  9 : first = 1 ;     second = 4; break;
            case  10 : first = 3 ;     second = 3; break;
            case  11 : first = 3 ;     second = 4; break;
            case  12 : first = 2 ;     second = 6; break;
            case  13 : first = 1 ;     second = 5; break;
            case  14 : first = 4 ;     second = 4; break;
            case  15 : first = 1 ;     second = 6; break;
            case  16 : first = 2 ;     second = 7; break;
        }
    }

    /**
     * first 5 appears from this group on, with second 1 at index 1 up to 5 at index 14; the
     * largest second here is 10, at index 16 with first 2.
     */
    private void buildGroup2(){
        switch (index){
            case  1 : first = 5 ;     second = 1; break;
            case  2 : first = 3 ;     second = 5; break;
            case  3 : first = 1 ;     second = 7; break;
            case  4 : first = 5 ;     second = 2; break;
            case  5 : first = 2 ;     second = 8; break;
            case  6 : first = 1 ;     second = 8; break;
            case  7 : first = 1 ;     second = 9; break;
            case  8 : first = 5 ;     second = 3; break;
            case  9 : first = 3 ;     second = 6; break;
            case  10 : first = 3 ;     second = 7; break;
            case  11 : first = 5 ;     second = 4; break;
            case  12 : first = 4 ;     second = 5; break;
            case  13 : first = 2 ;     second = 9; break;
            case  14 : first = 5 ;     second = 5; break;
            case  15 : first = 3 ;     second = 8; break;
            case  16 : first = 2 ;     second = 10; break;
        }
    }

    /**
     * Index 9 yields (5, 8), continuing first 5 from 7 at index 5.
     */
    private void buildGroup3(){
        switch (index){
            case  1 : first = 5 ;     second = 6; break;
            case  2 : first = 1 ;     second = 10; break;
            case  3 : first = 3 ;     second = 9; break;
            case  4 : first = 3 ;     second = 10; break;
            case  5 : first = 5 ;     second = 7; break;
            case  6 : first = 4 ;     second = 6; break;
            case  7 : first = 1 ;     second = 11; break;
            case  8 : first = 2 ;     second = 11; break;
            case  9 : first = 5 ;     second = 8; break;
            case  10 : first = 3 ;     second = 11; break;
            case  11 : first = 2 ;     second = 12; break;
            case  12 : first = 5 ;     second = 9; break;
            case  13 : first = 2 ;     second = 13; break;
            case  14 : first = 4 ;     second = 7; break;
            case  15 : first = 5 ;     second = 10; break;
            case  16 : first = 2 ;     second = 14; break;
        }
    }

    /**
     * first 4 has four entries here, seconds 8 to 11 at indexes 5, 9, 12 and 15.
     */
    private void buildGroup4(){
        switch (index){
            case  1 : first = 5 ;     second = 11; break;
            case  2 : first = 3 ;     second = 12; break;
            case  3 : first = 1 ;     second = 12; break;
            case  4 : first = 5 ;     second = 12; break;
            case  5 : first = 4 ;     second = 8; break;
            case  6 : first = 2 ;     second = 15; break;
            case  7 : first = 1 ;     second = 13; break;
            case  8 : first = 5 ;     second = 13; break;
            case  9 : first = 4 ;     second = 9; break;
            case  10 : first = 2 ;     second = 16; break;
            case  11 : first = 5 ;     second = 14; break;
            case  12 : first = 4 ;     second = 10; break;
            case  13 : first = 2 ;     second = 17; break;
            case  14 : first = 5 ;     second = 15; break;
            case  15 : first = 4 ;     second = 11; break;
            case  16 : first = 2 ;     second = 18; break;
        }
    }

    /**
     * first 2 has five entries here, seconds 19 to 23 at indexes 3, 6, 9, 13 and 16.
     */
    private void buildGroup5(){
        switch (index){
            case  1 : first = 5 ;     second = 16; break;
            case  2 : first = 3 ;     second = 13; break;
            case  3 : first = 2 ;     second = 19; break;
            case  4 : first = 4 ;     second = 12; break;
            case  5 : first = 1 ;     second = 14; break;
            case  6 : first = 2 ;     second = 20; break;
            case  7 : first = 5 ;     second = 17; break;
            case  8 : first = 4 ;     second = 13; break;
            case  9 : first = 2 ;     second = 21; break;
            case  10 : first = 1 ;     second = 15; break;
            case  11 : first = 5 ;     second = 18; break;
            case  12 : first = 3 ;     second = 14; break;
            case  13 : first = 2 ;     second = 22; break;
            case  14 : first = 5 ;     second = 19; break;
            case  15 : first = 4 ;     second = 14; break;
            case  16 : first = 2 ;     second = 23; break;
        }
    }

    /**
     * first 3 and first 4 both run from 15 to 17 here, and first 2 runs from 24 to 27 at indexes
     * 4, 8, 12 and 16.
     */
    private void buildGroup6(){
        switch (index){
            case  1 : first = 3 ;     second = 15; break;
            case  2 : first = 4 ;     second = 15; break;
            case  3 : first = 1 ;     second = 16; break;
            case  4 : first = 2 ;     second = 24; break;
            case  5 : first = 3 ;     second = 16; break;
            case  6 : first = 4 ;     second = 16; break;
            case  7 : first = 5 ;     second = 20; break;
            case  8 : first = 2 ;     second = 25; break;
            case  9 : first = 1 ;     second = 17; break;
            case  10 : first = 5 ;     second = 21; break;
            case  11 : first = 3 ;     second = 17; break;
            case  12 : first = 2 ;     second = 26; break;
            case  13 : first = 5 ;     second = 22; break;
            case  14 : first = 4 ;     second = 17; break;
            case  15 : first = 5 ;     second = 23; break;
            case  16 : first = 2 ;     second = 27; break;
        }
    }

    /**
     * first 5 fills seven of the sixteen entries, seconds 24 to 30; index 16 yields (2, 30).
     */
    private void buildGroup7(){
        switch (index){
            case  1 : first = 5 ;     second = 24; break;
            case  2 : first = 3 ;     second = 18; break;
            case  3 : first = 5 ;     second = 25; break;
            case  4 : first = 4 ;     second = 18; break;
            case  5 : first = 2 ;     second = 28; break;
            case  6 : first = 1 ;     second = 18; break;
            case  7 : first = 5 ;     second = 26; break;
            case  8 : first = 4 ;     second = 19; break;
            case  9 : first = 5 ;     second = 27; break;
            case  10 : first = 2 ;     second = 29; break;
            case  11 : first = 5 ;     second = 28; break;
            case  12 : first = 1 ;     second = 19; break;
            case  13 : first = 5 ;     second = 29; break;
            case  14 : first = 3 ;     second = 19; break;
            case  15 : first = 5 ;     second = 30; break;
            case  16 : first = 2 ;     second = 30; break;
        }
    }

    /**
     * Pairs repeat in this group: indexes 3, 7 and 12 all yield (3, 20), and indexes 4, 8 and 10
     * all yield (1, 20). Index 2 yields (2, 30), the same as group 7 index 16, so one pair can
     * come from several group and index inputs.
     */
    private void buildGroup8(){
        switch (index){
            case  1 : first = 5 ;     second = 31; break;
            case  2 : first = 2 ;     second = 30; break;
            case  3 : first = 3 ;     second = 20; break;
            case  4 : first = 1 ;     second = 20; break;
            case  5 : first = 5 ;     second = 32; break;
            case  6 : first = 2 ;     second = 31; break;
            case  7 : first = 3 ;     second = 20; break;
            case  8 : first = 1 ;     second = 20; break;
            case  9 : first = 5 ;     second = 33; break;
            case  10 : first = 1 ;     second = 20; break;
            case  11 : first = 2 ;     second = 32; break;
            case  12 : first = 3 ;     second = 20; break;
            case  13 : first = 4 ;     second = 20; break;
            case  14 : first = 2 ;     second = 33; break;
            case  15 : first = 5 ;     second = 34; break;
            case  16 : first = 2 ;     second = 35; break;
        }
    }
}
