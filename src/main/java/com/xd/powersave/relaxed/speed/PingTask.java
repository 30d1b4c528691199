package com.xd.powersave.relaxed.speed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download test: reads the test file and keeps, in KB/s, the running maximum over short samples
 * and the average of the whole run. It ends at the end of the file, after MAX_TIME, or when
 * setRunning(false) stops it. The file's address is the system property ksd.speed.url.
 */
public class PingTask implements Runnable {
    private static final String DEFAULT_URL = "http://localhost:8091/download";
    private static final long MAX_TIME = 10000;
    private static final long SAMPLE_TIME = 200;

    private final FFSpeedTestResult result = new FFSpeedTestResult();
    private volatile boolean running;

    public void setRunning(boolean running) {
        this.running = running;
    }

    public FFSpeedTestResult getResult() {
        return result;
    }

    @Override
    public void run() {
        running = true;
        result.maxSpeed = 0;
        result.capacity = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(System.getProperty("ksd.speed.url", DEFAULT_URL)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            long start = System.nanoTime();
            long sampleStart = start;
            long total = 0;
            long sampleBytes = 0;
            int read;
            while (running && (read = in.read(buffer)) != -1) {
                total += read;
                sampleBytes += read;
                long now = System.nanoTime();
                long sampleMs = (now - sampleStart) / 1000000;
                if (sampleMs >= SAMPLE_TIME) {
                    result.maxSpeed = Math.max(result.maxSpeed, sampleBytes * 1000 / 1024 / sampleMs);
                    sampleStart = now;
                    sampleBytes = 0;
                }
                long ms = Math.max(1, (now - start) / 1000000);
                result.capacity = total * 1000 / 1024 / ms;
                if (ms >= MAX_TIME) {
                    break;
                }
            }
            in.close();
            // A run shorter than one sample still has its average as the highest rate seen.
            result.maxSpeed = Math.max(result.maxSpeed, result.capacity);
        } catch (IOException e) {
            // No connection or a broken download: the figures measured so far stand (0 if none).
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            running = false;
        }
    }
}
