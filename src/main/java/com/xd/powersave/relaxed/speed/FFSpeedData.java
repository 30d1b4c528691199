package com.xd.powersave.relaxed.speed;

/**
 * One progress report of the speed test: the step it has reached (read by the screens as status or
 * type) and that step's figure.
 */
public class FFSpeedData {
    private volatile int step;
    private volatile int speed;

    public void setStep(int step) {
        this.step = step;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return step;
    }

    public int getType() {
        return step;
    }

    public int getValue() {
        return speed;
    }
}
