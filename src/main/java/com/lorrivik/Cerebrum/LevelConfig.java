/*
 * Builds the settings for one numbered level and picks the picture shown at each step of it. The
 * constructor stores the level and runs initLevel, which switches on it to set timeLimit,
 * threshold, bonus and imageRes and to fill sequence with 300 random codes from randomSequence and
 * randomInRange. getImageResource then reads one code by a 1-based position and maps it, through a
 * table chosen by level, to a drawable identifier. The sequence is built once per object, so every
 * call on one instance sees the same codes.
 */
package com.lorrivik.Cerebrum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LevelConfig {

    /**
     * Only levels 1 to 34 have a row in initLevel; any other value leaves the other fields at
     * their defaults, including a null sequence.
     */
    public int level;

    /**
     * Each listed level sets this to 60.
     */
    public int timeLimit;
    /**
     * Set per level, from 30 for levels 1 and 6 up to 90 for level 34.
     */
    public int threshold;
    public int bonus;
    /**
     * R.drawable.img_transit for levels 1 to 5 and 0 for levels 6 to 34.
     */
    public int imageRes;
    /**
     * Holds 300 codes for a listed level, each at least the row's lower bound and below its upper
     * bound, e.g. 1 to 7 for level 1.
     */
    public List<Integer> sequence;

    /**
     * initLevel runs here, so the fields are ready on return; two objects for the same level get
     * different random sequences.
     */
    public LevelConfig(int level){
        this.level = level;
        initLevel();
    }

    // Draws from [0, upperlimit) until the value is at least minResult.
    private int randomInRange(int minResult, int upperlimit){
        Random rand = new Random();
        int randomValue = 1;
        boolean exitLoop = false;
        // Draws below minResult are thrown away, so the result is uniform over minResult to
        // upperlimit - 1; e.g. (2, 5) returns 2, 3 or 4 with equal chance. The loop ends only if
        // minResult is below upperlimit, and nextInt needs upperlimit above 0.
        while(exitLoop == false){
            randomValue = rand.nextInt(upperlimit);
            exitLoop = (randomValue >= minResult? true : false);
        }
        return randomValue;
    }

    /**
     * Each entry is an independent draw, so codes repeat; with bounds (1, 8) and size 300 the list
     * holds 300 values from 1 to 7.
     */
    private List<Integer> randomSequence(int minResult, int upperlimit, int size){

        List<Integer> numbers = new ArrayList<Integer>();
        for(int i = 0; i < size; i++){
            numbers.add(randomInRange(minResult, upperlimit));
        }
        Collections.shuffle(numbers);
        return numbers;
    }

    /**
     * Grouped case labels share one row, so levels 10 and 14 get identical settings, as do 18, 20
     * and 21. The first two arguments of randomSequence fix which codes occur, and
     * getImageResource must map each of them; e.g. level 29 uses (3, 6), giving codes 3, 4 and 5.
     */
    private void initLevel(){
        Random rand = new Random();
        switch (level){
            // Across levels 1 to 5 the code range narrows from 1 to 7 down to 1 to 3 while the
            // threshold rises from 30 to 60.
            case 1  : sequence = randomSequence(1,8,300); timeLimit = 60; threshold = 30; bonus = 80; imageRes = R.drawable.img_transit; break;
            case 2  : sequence = randomSequence(1,7,300); timeLimit = 60; threshold = 40; bonus = 85; imageRes = R.drawable.img_transit; break;
            case 3  : sequence = randomSequence(1,6,300); timeLimit = 60; threshold = 50; bonus = 85; imageRes = R.drawable.img_transit;break;
            case 4  : sequence = randomSequence(1,5,300); timeLimit = 60; threshold = 60; bonus = 90; imageRes = R.drawable.img_transit; break;
            case 5  : sequence = randomSequence(1,4,300); timeLimit = 60; threshold = 60; bonus = 90; imageRes = R.drawable.img_transit; break;
            // Levels 6 to 10 repeat the ranges, thresholds and bonuses of levels 1 to 5 but set
            // imageRes to 0.
            case 6  : sequence = randomSequence(1,8,300); timeLimit = 60; threshold = 30; bonus = 80; imageRes = 0; break;
            case 7  : sequence = randomSequence(1,7,300); timeLimit = 60; threshold = 40; bonus = 85; imageRes = 0; break;
            case 8  : sequence = randomSequence(1,6,300); timeLimit = 60; threshold = 50; bonus = 85; imageRes = 0; break;
            case 9  : sequence = randomSequence(1,5,300); timeLimit = 60; threshold = 60; bonus = 90; imageRes = 0; break;
            case 10  :
            case 14  : sequence = randomSequence(1,4,300); timeLimit = 60; threshold = 60; bonus = 90; imageRes = 0; break;
            case 11  : sequence = randomSequence(1,4,300); timeLimit = 60; threshold = 50; bonus = 80; imageRes = 0; break;
            case 12  : sequence = randomSequence(1,4,300); timeLimit = 60; threshold = 50; bonus = 85; imageRes = 0; break;
            case 13  : sequence = randomSequence(1,5,300); timeLimit = 60; threshold = 50; bonus = 85; imageRes = 0; break;
            case 15  : sequence = randomSequence(1,4,300); timeLimit = 60; threshold = 70; bonus = 90; imageRes = 0; break;
            case 16  : sequence = randomSequence(1,6,300); timeLimit = 60; threshold = 60; bonus = 80; imageRes = 0; break;
            case 17  : sequence = randomSequence(1,5,300); timeLimit = 60; threshold = 65; bonus = 85; imageRes = 0; break;
            case 18  :
            case 20  :
            case 21  : sequence = randomSequence(1,4,300); timeLimit = 60; threshold = 70; bonus = 85; imageRes = 0; break;
            case 19  :
            case 25  : sequence = randomSequence(1,6,300); timeLimit = 60; threshold = 75; bonus = 90; imageRes = 0; break;
            case 22  :
            case 23  :
            case 27 :
            case 28 : sequence = randomSequence(1,4,300); timeLimit = 60; threshold = 75; bonus = 90; imageRes = 0; break;
            case 24 : sequence = randomSequence(1,5,300); timeLimit = 60; threshold = 75; bonus = 90; imageRes = 0; break;
            case 26 : sequence = randomSequence(2,5,300); timeLimit = 60; threshold = 75; bonus = 90; imageRes = 0; break;
            case 29 : sequence = randomSequence(3,6,300); timeLimit = 60; threshold = 75; bonus = 90; imageRes = 0; break;
            case 30 : sequence = randomSequence(1,4,300); timeLimit = 60; threshold = 80; bonus = 90; imageRes = 0; break;
            // Levels 31 to 34 draw the widest range, codes 1 to 8.
            case 31 : sequence = randomSequence(1,9,300); timeLimit = 60; threshold = 80; bonus = 90; imageRes = 0; break;
            case 32 : sequence = randomSequence(1,9,300); timeLimit = 60; threshold = 85; bonus = 90; imageRes = 0; break;
            case 33 : sequence = randomSequence(1,9,300); timeLimit = 60; threshold = 85; bonus = 95; imageRes = 0; break;
            case 34 : sequence = randomSequence(1,9,300); timeLimit = 60; threshold = 90; bonus = 98; imageRes = 0; break;

        }
    }
    /**
     * Reads sequence.get(progress - 1) and looks that code up in the table for the current level.
     * progress must be at least 1, since 0 reads index -1 and throws, and level must be 1 to 34 so
     * that sequence is not null.
     */
    public int getImageResource(int progress){
        // With 300 codes, any progress from 300 up becomes 299 and reads the code at index 298.
        if(progress>=sequence.size()){
            progress = sequence.size()-1;
        }
        // Levels 1 to 5 show animal pictures; their codes stay within 1 to 7, so code 1 shows
        // match1_elephant.
        if(level <= 5){
            switch (sequence.get(progress-1)){
                case 1 : return R.drawable.match1_elephant;
                case 2 : return R.drawable.match1_rat;
                case 3 : return R.drawable.match1_cochon;
                case 4 : return R.drawable.match1_corbeau;
                case 5 : return R.drawable.match1_ecureuil;
                case 6 : return R.drawable.match1_dauphin;
                case 7 : return R.drawable.match1_orang_outan;
                case 8 : return R.drawable.match1_octopus;
                case 9 : return R.drawable.match1_albert;
                default : return R.drawable.match1_elephant;
            }
        }else {
            // The shape order here is not numeric: code 3 shows shap5 and code 5 shows shap3.
            if (level <= 10) {
                switch (sequence.get(progress-1)) {
                    case 1: return R.drawable.shap1;
                    case 2: return R.drawable.shap2;
                    case 3: return R.drawable.shap5;
                    case 4: return R.drawable.shap6;
                    case 5: return R.drawable.shap3;
                    case 6: return R.drawable.shap4;
                    case 7: return R.drawable.shap7;
                    case 8: return R.drawable.shap8;
                    default: return R.drawable.shap1;
                }
            } else {
                // Each of these levels draws with (1, 4), so codes 1 to 3 show cat1 to cat3.
                if (level == 11 || level == 14 || level == 15 || level == 20 || level == 23 || level == 27 || level == 30) {
                    switch (sequence.get(progress-1)) {
                        case 1: return R.drawable.match2_cat1;
                        case 2: return R.drawable.match2_cat2;
                        case 3: return R.drawable.match2_cat3;
                        case 4: return R.drawable.match2_cat4;
                        default: return R.drawable.match2_cat1;
                    }
                } else {
                    // Both levels draw codes 1 to 3, shown as shap1 to shap3.
                    if (level == 12 || level == 21) {
                        switch (sequence.get(progress-1)) {
                            case 1: return R.drawable.shap1;
                            case 2: return R.drawable.shap2;
                            case 3: return R.drawable.shap3;
                            case 4: return R.drawable.shap4;
                            default: return R.drawable.shap4;
                        }
                    } else {
                        if (level == 13) {
                            switch (sequence.get(progress-1)) {
                                case 1: return R.drawable.match1_cochon;
                                case 2: return R.drawable.match1_rat;
                                case 3: return R.drawable.match1_corbeau;
                                case 4: return R.drawable.match1_elephant;
                                case 5: return R.drawable.match1_orang_outan;
                                default: return R.drawable.match1_rat;
                            }
                        } else {
                            // && binds tighter than ||, so this matches 16 to 19 plus 22, 25 and
                            // 26. Level 26 draws codes 2 to 4, giving drapeau_2 to drapeau_4.
                            if (level >= 16 && level <= 19 || level == 22 || level == 25 || level == 26) {
                                switch (sequence.get(progress-1)) {
                                    case 1: return R.drawable.drapeau_1;
                                    case 2: return R.drawable.drapeau_2;
                                    case 3: return R.drawable.drapeau_3;
                                    case 4: return R.drawable.drapeau_4;
                                    case 5: return R.drawable.drapeau_5;
                                    case 6: return R.drawable.drapeau_6;
                                    default: return R.drawable.drapeau_1;
                                }
                            } else {
                                // Level 24 draws codes 1 to 4.
                                if (level == 24) {
                                    switch (sequence.get(progress-1)) {
                                        case 1: return R.drawable.match1_elephant;
                                        case 2: return R.drawable.match1_rat;
                                        case 3: return R.drawable.match1_cochon;
                                        case 4: return R.drawable.match1_ecureuil;
                                        case 5: return R.drawable.match1_octopus;
                                        default: return R.drawable.match1_elephant;
                                    }
                                } else {
                                    // Level 28 draws codes 1 to 3, and level 29 draws 3 to 5,
                                    // which show shap4, shap8 and shap1.
                                    if (level == 28 || level == 29) {
                                        switch (sequence.get(progress-1)) {
                                            case 1: return R.drawable.shap3;
                                            case 2: return R.drawable.shap7;
                                            case 3: return R.drawable.shap4;
                                            case 4: return R.drawable.shap8;
                                            case 5: return R.drawable.shap1;
                                            case 6: return R.drawable.shap5;
                                            default: return R.drawable.shap4;
                                        }
                                    } else {
                                        // Codes 1 to 8 reach eight distinct drawables taken from
                                        // the other tables.
                                        if (level >= 31) {
                                            switch (sequence.get(progress-1)) {
                                                case 1: return R.drawable.shap3;
                                                case 2: return R.drawable.shap7;
                                                case 3: return R.drawable.drapeau_2;
                                                case 4: return R.drawable.drapeau_3;
                                                case 5: return R.drawable.match2_cat2;
                                                case 6: return R.drawable.match2_cat1;
                                                case 7: return R.drawable.match1_albert;
                                                case 8: return R.drawable.match1_corbeau;
                                                case 9: return R.drawable.match1_orang_outan;
                                                default: return R.drawable.shap4;
                                            }
                                        } else {
                                            switch (sequence.get(progress-1)) {
                                                case 1 : return R.drawable.match1_cochon;
                                                case 2 : return R.drawable.match1_rat;
                                                case 3 : return R.drawable.match1_corbeau;
                                                case 4 : return R.drawable.match1_elephant;
                                                case 5 : return R.drawable.match1_orang_outan;
                                                default: return R.drawable.match1_rat;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
