package com.xd.powersave.relaxed.speed;

/**
 * One progress report of the speed test: the step it has reached and that step's figure.
 */
public class FFSpeedData {
    private volatile int step;
    private volatile int value;

    public void setStep(int step) {
        this.step = step;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getStep() {
        return step;
    }

    public int getValue() {
        return value;
    }
}
