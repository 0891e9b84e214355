/*
 * Generates length random integers from 1 to maxValue in which no value appears more than twice in
 * a row; the constructor fills the list at once.
 */
package com.lorrivik.Cerebrum;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomSequence {
    private Random random;
    public List<Integer> sequence;
    public int length;
    private int maxValue;

    public RandomSequence(int length, int maxValue) {
        this.length = length;
        this.maxValue = maxValue;
        generate();
    }

    /**
     * Draws from 0 to maxValue - 1 and retries until the value is at least minValue and differs
     * from previousValue; generate passes maxValue + 1, so results lie in 1 to maxValue.
     */
    private int nextValue(int minValue, int maxValue, int previousValue) {
        boolean validNumber = false;
        int nextValue = minValue;
        while (!validNumber) {
            nextValue = random.nextInt(maxValue);
            if (nextValue >= minValue && previousValue != nextValue) {
                validNumber = true;
            }
        }
        return nextValue;
    }

    private void generate() {
        sequence = new ArrayList<>();
        random = new Random();

        int previousValue = 0;
        int numberSize = 0;

        for (int i=0; i<length; i++) {
            // After a value has repeated once, it may not follow again
            int excludedValue = numberSize > 0 ? previousValue : 0;
            int nextValue = nextValue(1, maxValue + 1, excludedValue);
            sequence.add(nextValue);
            if (previousValue == nextValue) {
                numberSize++;
            } else {
                numberSize = 0;
            }
            previousValue = nextValue;
        }
    }
}
