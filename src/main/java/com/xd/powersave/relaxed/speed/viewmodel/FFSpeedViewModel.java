/*
 * Runs a staged network speed test on an RxJava io thread and reports each stage through LiveData.
 * startTest resets state, then a background sequence posts step numbers 2 to 6 with a value,
 * sleeping between stages. A PingTask runs on its own thread while the sequence polls its max
 * speed. onCleared sets the shared cancel flag, which the sequence checks after its waits.
 */
package com.xd.powersave.relaxed.speed.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.xd.powersave.relaxed.speed.FFSpeedData;
import com.xd.powersave.relaxed.speed.PingTask;
import com.xd.powersave.relaxed.speed.SpeedMeter;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description 网络测速
 */
public class FFSpeedViewModel extends ViewModel {

    private FFSpeedData speedInfo = new FFSpeedData();
    private MutableLiveData<FFSpeedData>  speedLiveData = new MutableLiveData<FFSpeedData>();
    private PingTask pingTask = new PingTask();
    /**
     * Volatile because onCleared writes it on the main thread while the io thread reads it between
     * stages.
     */
    private volatile boolean cancelled;

    public MutableLiveData<FFSpeedData> getSpeedLiveData() {
        return speedLiveData;
    }

    public void startTest() {
        cancelled = false;
        pingTask.setRunning(false);
        // Step -1 marks the shared data as reset before the background stages post new steps, and
        // the same FFSpeedData instance is posted at every stage.
        speedInfo.setStep(-1);
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {

                speedInfo.setStep(2);
                speedLiveData.postValue(speedInfo);
                // The current speed is read before the one-second pause but published only at step
                // 3, so a cancel during the pause discards it.
                int speed = SpeedMeter.getCurrentSpeed();
                Thread.sleep(1000);
                if (cancelled) {
                    return;
                }
                speedInfo.setStep(3);
                speedInfo.setValue(speed);
                speedLiveData.postValue(speedInfo);
                Thread.sleep(1000);

                speedInfo.setStep(4);
                speedLiveData.postValue(speedInfo);
                // PingTask runs on a plain thread rather than the Rx scheduler, so the loop below
                // can poll its partial result while it works.
                Thread downloadTask = new Thread(pingTask);
                downloadTask.start();
                Thread.sleep(1000);
                if (cancelled) {
                    return;
                }
                // Polls every 600 ms while the ping thread lives, so a run lasting about 3 s past
                // the first check yields around five step-5 posts of the max speed, truncated from
                // long to int.
                while (downloadTask.isAlive() && !cancelled) {
                    long maxCache = pingTask.getResult().getMaxSpeed();
                    speedInfo.setStep(5);
                    speedInfo.setValue((int) maxCache);
                    speedLiveData.postValue(speedInfo);
                    Thread.sleep(600);
                }
                if (cancelled) {
                    return;
                }
                speedInfo.setStep(6);
                // Step 6 publishes the capacity, cast to int, once the ping thread has ended.
                speedInfo.setValue((int) pingTask.getResult().getCapacity());
                speedLiveData.postValue(speedInfo);

            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Integer>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer value) {
            }

            // With this empty handler, an exception from a sleep or a meter ends the sequence with
            // no further post.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onCleared() {
        // Stops the polling loop and the stage checks, and pingTask.setRunning(false) is the same
        // call startTest makes before a new run.
        cancelled = true;
        pingTask.setRunning(false);
    }
}
