/*
 * Models a damped spring that carries a value from a start to an end, and estimates how long the
 * motion takes to settle. start clamps the spring constants, stores the inputs and builds one
 * closed-form solution in offset space, where the target is zero. The solution is chosen by the
 * sign of damping² − 4·mass·stiffness. Each solution works out its settle time in its constructor.
 * It searches for the time when position is within positionThreshold, and the underdamped case
 * also checks speed against velocityThreshold. getDuration returns that time in milliseconds, so
 * the thresholds and the sampling divisor must be set before a solution is built.
 */
package com.vivo.springkit.physics;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.springkit.core.SpringConfig;
import com.vivo.springkit.util.Logger;
import com.vivo.springkit.util.SystemProperties;

import java.lang.ref.WeakReference;

public class SpringAnimator {

    private static final String TAG = "com.vivo.springkit.a.a.a";
    /**
     * Number of sampling intervals, so the shared sample buffer holds SAMPLE_SIZE + 1 points, both
     * window ends included.
     */
    private static final int SAMPLE_SIZE = 16;
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one, so these defaults
     * are tiny positive limits.
     */
    protected float positionThreshold = Float.MIN_VALUE;
    protected float velocityThreshold = Float.MIN_VALUE;
    protected float endPosition = 0;
    protected float startPosition = 0;
    protected long startTime = 0;
    protected float initialVelocity = 0;
    public float damping = 15f;
    public float stiffness = 800f;
    public float mass = 1;
    /**
     * Used as the divisor that splits a search window into time steps. setMaxDeltaTimeSec sets it
     * from the display refresh rate, and it keeps 16 when no rate is known.
     */
    private float DELTA_TIME_SEC = 16;
    /**
     * Held weakly so the animator does not keep the Context alive. When it has been cleared, the
     * refresh-rate lookup is skipped.
     */
    private WeakReference<Context> mContextWeakReference;
    /**
     * Stays null until start runs, so getDuration may only be called after start.
     */
    private SpringSolution solution;

    public SpringAnimator(Context context) {
        mContextWeakReference = new WeakReference<Context>(context);
    }

    /**
     * The order matters. The refresh-rate divisor and the thresholds must be in place before
     * solve, because each solution constructor samples with them. startTime is stamped last, from
     * elapsedRealtime in milliseconds.
     */
    public void start(int startVal, int finalVal, int vel, SpringConfig springConfig,
                      float threshold, float velocityThreshold) {
        setMaxDeltaTimeSec();
        mass = 1;
        // Clamped into [1, 999], and damping into [1, 99]. For example, a stiffness of 1500
        // becomes 999 and a damping of 0 becomes 1.
        stiffness = Math.min(Math.max(1.0f, (float) springConfig.stiffness), 999.0f);
        damping = Math.min(Math.max(1.0f, (float) springConfig.damping), 99.0f);
        solution = null;
        startPosition = startVal;
        endPosition = finalVal;
        initialVelocity = vel;
        startTime = 0;
        setThresholds(threshold, velocityThreshold);
        // Solving in offset space makes the target zero. For example, start 100 and end 300 give
        // an initial offset of −200.
        solution = solve(startPosition - endPosition, initialVelocity);
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Roots of mass·r² + damping·r + stiffness = 0. Constants are fitted so that x(0) =
     * initialState and x'(0) = velocity. With the defaults (damping 15, stiffness 800, mass 1),
     * 225 < 3200, so the case is underdamped with decay −7.5 and damped frequency √2975/2 ≈ 27.27.
     */
    public SpringSolution solve(float initialState, float velocity) {
        float angularFrequency = 0f;
        float decayFrequency = 0f;
        int compare = Float.compare(
                damping * damping,
                4 * mass * stiffness);
        Logger.d(TAG, "compare=" + compare);
        // Exact float equality, so the critical case is taken only when damping² equals
        // 4·mass·stiffness exactly, e.g. damping 40 and stiffness 400. Then x = (c1 +
        // c2·t)·e^{rt}, with c1 = x0 and c2 = v0 − r·x0.
        if (compare == 0) {
            angularFrequency = -damping / (2f *
                    mass);
            return new CriticallyDampedSolution(initialState,
                    velocity - angularFrequency * initialState, angularFrequency);//D = 0 Critically Damped
        }
        // Two real negative roots: decayFrequency is the more negative one, r1, and
        // decayFrequency_c1 is r2. Solving x0 = c1 + c2 and v0 = c1·r1 + c2·r2 gives c2 = (v0 −
        // r1·x0)/(r2 − r1) and c1 = x0 − c2.
        if (compare > 0) {
            decayFrequency = (float) ((-damping - Math.sqrt(
                    damping * damping - 4 * mass * stiffness)) / (2f * mass));
            float decayFrequency_c1 = (float) ((-damping + Math.sqrt(
                    damping * damping - 4 * mass * stiffness)) / (2f * mass));
            float c2 = (velocity -
                    decayFrequency * initialState) /
                    (decayFrequency_c1 - decayFrequency);
            return new OverdampedSolution(initialState - c2, c2, decayFrequency,
                    decayFrequency_c1);//D > 0 Overdamped
        }
        // x = e^{a·t}·(c1·cos ωt + c2·sin ωt), with a = −damping/(2·mass), c1 = x0 and c2 = (v0 −
        // a·x0)/ω.
        float damped_frequencey = (float) (Math.sqrt(
                (double) (4 * mass * stiffness) - damping * damping) / (2 * mass));
        decayFrequency = -damping / (2f * mass);
        return new UnderdampedSolution(initialState,
                (velocity - decayFrequency * initialState) / damped_frequencey,
                damped_frequencey, decayFrequency);
    }

    public SpringAnimator setThresholds(float threshold, float velocityThreshold) {
        // The position limit is made non-negative. The velocity limit is kept as given and later
        // compared against an absolute speed.
        positionThreshold = Math.abs(threshold);
        this.velocityThreshold = velocityThreshold;
        return this;
    }

    /**
     * The solution time is in seconds, and −1 is its failure marker. For example, 0.42 s gives 420
     * ms, while −1 falls back to 500 ms.
     */
    public float getDuration() {
        float s = solution.getDuration();
        if (Float.compare(s, -1f) != 0) {
            return s * 1000.0f;
        }
        return 500.0f;
    }

    /**
     * Inner class, so it reads the outer spring constants, thresholds and divisor directly.
     * position and v hold the last values computed. interpolateTime reads the samples buffer, so
     * the caller must fill it for the same window first.
     */
    private abstract class SpringSolution {
        protected float acceleration = 0;
        protected float position;
        protected float v = 0;
        protected float duration = 0;
        private float[] samples = new float[SAMPLE_SIZE + 1];

        protected SpringSolution() {
        }

        // 求解动画结束的时间，即运动曲线从开始到收敛经历的时间
        public float findConvergenceTime(float startTime, float endTime) {
            float time_step = (endTime - startTime) / DELTA_TIME_SEC;
            float threshold = positionThreshold;
            for (int i = 0; i <= SAMPLE_SIZE; i++) {
                samples[i] = getPosition(startTime + i * time_step);
            }
            float tempP = threshold;

            boolean isTimeZero = false;
            for (int i = 1; i <= SAMPLE_SIZE; i++) {
                // A negative product means the two samples lie on opposite sides of the level. For
                // example, 0.3 and −0.1 against a threshold of 0.1 give 0.2 · (−0.2) < 0.
                if ((samples[i - 1] - threshold) * (samples[i] - threshold) < 0) {
                    isTimeZero = true;
                    tempP = threshold;
                    break;
                }
                if ((samples[i - 1] + threshold) * (samples[i] + threshold) < 0) {
                    isTimeZero = true;
                    tempP = -threshold;
                    break;
                }
            }

            if (!isTimeZero) {
                return startTime;
            }
            float x1 = interpolateTime(tempP, startTime, endTime);
            float y1 = endTime;
            float threshold_delta = 0.0625f;
            // 缩小采样区间，直到位移超出门限或区间足够小
            while (true) {
                // The window shrinks only while |x(x1)| is still below the threshold and the
                // window is at least 0.0625 s wide. Each pass resamples [startTime, x1], so
                // interpolateTime sees the narrowed window.
                if (!(Math.abs(getPosition(x1)) < threshold) || !((y1 - x1) >= threshold_delta)) {
                    break;
                } else {
                    time_step = (x1 - startTime) / DELTA_TIME_SEC;
                    for (int i = 0; i <= SAMPLE_SIZE; i++) {
                        samples[i] = getPosition(startTime + i * time_step);
                    }
                    y1 = x1;
                    x1 = interpolateTime(tempP, startTime, x1);
                }
            }
            // 牛顿迭代求位移收敛到门限内的时间
            int iter_cnt = 0;
            float val = getPosition(x1);
            float delta_v = getVelocity(x1);
            while (true) {
                if (Math.abs(val) <= threshold) {
                    break;
                } else {
                    // Steps run while the count is 0 to 998. At 999 the loop stops with the count
                    // at 1000, which pickResult turns into −1. Convergence within 999 steps keeps
                    // the time.
                    if (iter_cnt++ >= 999.0f) {
                        break;
                    }
                    // Newton step on position, using velocity as its derivative.
                    x1 -= val / delta_v;
                    val = getPosition(x1);
                    delta_v = getVelocity(x1);
                }
            }
            return pickResult(iter_cnt, x1);
        }

        /**
         * Direction comes from the velocity at the window midpoint. It returns the linearly
         * interpolated time at which the samples first reach p in that direction. If they never
         * reach it, it returns rightTime, and a flat pair gives the earlier sample's time. For
         * example, with samples 0.0 then 0.2, p = 0.1 and a step of 0.01 from time 0, the result
         * is (i − 0.5)·0.01.
         */
        private float interpolateTime(float p, float leftTime, float rightTime) {
            float value = p;
            float time_step = (rightTime - leftTime) / DELTA_TIME_SEC;
            Logger.d(TAG, "delta=" + time_step);
            boolean fIncreasing = (getVelocity((leftTime + rightTime) / 2) > 0) ? true : false;

            for (int i = 1; i <= SAMPLE_SIZE; i++) {
                float t = samples[i] - samples[(i - 1)];
                if (fIncreasing && samples[i] < value) {
                } else if (fIncreasing && !(samples[i] < value)) {
                    if (t == 0) {
                        return leftTime + (i - 1) * time_step;
                    }
                    return leftTime + ((i - 1) + (value - samples[i - 1]) / t) * time_step;
                } else if (!fIncreasing && samples[i] > value) {
                } else if (!fIncreasing && !(samples[i] > value)) {
                    if (t == 0) {
                        return leftTime + (i - 1) * time_step;
                    }
                    // Here t is negative. Samples 0.2 then 0.0 with p = 0.1 give (0 − 0.1)/(−0.2)
                    // = 0.5, so the result is again i − 0.5 steps.
                    return leftTime + (i - 0 - (samples[i] - value) / t) * time_step;
                }
            }
            return rightTime;
        }


        /**
         * A count above 999 gives the −1 marker, which getDuration maps to 500 ms.
         */
        private float pickResult(int count, float time) {
            if (count <= 999) {
                return time;
            } else {
                return -1;
            }
        }

        public abstract float getDuration();

        public abstract float getVelocity(float x);

        public abstract float getPosition(float x);
    }

    private class UnderdampedSolution extends SpringSolution {

        float c1;
        float c2;
        float damped_frequencey;
        float decayFrequency;

        public UnderdampedSolution(float c1, float c2,
                                   float damped_frequencey, float decayFrequency) {
            super();
            this.c1 = c1;
            this.c2 = c2;
            this.damped_frequencey = damped_frequencey;
            this.decayFrequency = decayFrequency;
            estimateDuration();
        }

        @Override
        public float getPosition(float x) {
            position = (float) Math.pow(Math.E, decayFrequency * x) *
                    (c1 * (float) Math.cos(damped_frequencey * x) + c2 * (float) Math.sin(damped_frequencey * x));
            return position;
        }

        @Override
        public float getVelocity(float x) {
            float exp = (float) Math.pow(Math.E, decayFrequency * x);
            float cos = (float) Math.cos(damped_frequencey * x);
            float sin = (float) Math.sin(damped_frequencey * x);
            v = (c2 * damped_frequencey * cos
                    - c1 * damped_frequencey * sin) * exp +
                    decayFrequency * exp *
                            (c2 * sin + c1 * cos);
            return v;
        }

        /**
         * Rebuilds ζ = damping/(2√(mass·stiffness)) and ωn = √(stiffness/mass), so the local
         * ωn·√(1 − ζ²) matches the field frequency. phi = atan(c2/c1) is NaN when c1 and c2 are
         * both zero, meaning the spring is already at rest on the target, so the duration is 0.
         */
        public final void estimateDuration() {
            Logger.d(TAG, "Solution3 doEstimateDuration");

            float damping_ratio = (float) Math.sqrt(damping * damping
                    / (4.0f * mass * stiffness));
            float natural_frequncy = (float) Math.sqrt((stiffness / mass));

            float t = 0;

            float damped_frequencey = (float) Math.sqrt(1.0f - damping_ratio * damping_ratio) * natural_frequncy;
            float T_half = (float) Math.PI / damped_frequencey;
            float phi = (float) Math.atan(c2 / c1);
            float tx0, dI_tx0;
            if (Float.isNaN(phi)) {
                duration = 0;
                return;
            }

            // % and / bind left to right, giving ((π/2 + phi) mod π)/ω. Writing c1·cos + c2·sin as
            // R·cos(ωt − phi), this is a time where position crosses zero.
            tx0 = ((float) Math.acos(0.0) + phi) % (float) Math.PI / this.damped_frequencey;
            // π/2 + atan(ω/(ζωn)) equals π − atan(ζωn/ω), so dI_tx0 is a time where velocity is
            // zero, that is, a position extremum.
            float damped_frequencea = (float) (Math
                    .acos(
                            0.0)) + (float) Math.atan(
                    damped_frequencey / (damping_ratio * natural_frequncy)) + phi;
            dI_tx0 = damped_frequencea % (float) Math.PI / damped_frequencey;

            Logger.d(TAG, "tx0=" + tx0 + " , ti=" + dI_tx0);

            // Advances the zero crossing by half periods until its speed is within
            // velocityThreshold. t counts the total advance, and dI_tx0 moves in step with it.
            float vnew = getVelocity(tx0);
            int tmp = 0;
            while (true) {
                if (Math.abs(vnew) <= velocityThreshold) {//判断速度是否趋于0
                    break;
                }
                if (tmp++ < 999) {

                } else {
                    tmp = 1000;
                    break;
                }
                tx0 += T_half;//未满足，则按半周期推进
                vnew = getVelocity(tx0);
                t += T_half;
                dI_tx0 += T_half;
            }

            // 999 or more advances mark the estimate as failed with −1.
            if (tmp >= 999) {
                duration = -1;
                return;
            }

            // If the extremum falls in [t, tx0), or t equals tx0, the search covers the half
            // period after the extremum. If the crossing comes first, it covers the half period
            // ending at the extremum, clamped at 0. Any other ordering gives −1.
            if (t <= dI_tx0 && dI_tx0 < tx0 || t == tx0) {
                duration = findConvergenceTime(dI_tx0, T_half + dI_tx0);
                Logger.d(TAG, "res=" + duration);
            } else if (t < tx0 && tx0 < dI_tx0) {
                duration = findConvergenceTime(Math.max(0, dI_tx0 - T_half), dI_tx0);
            } else {
                duration = -1;
            }
            return;
        }

        @Override
        public float getDuration() {
            return duration;
        }
    }

    /**
     * Position is the sum of two decaying exponentials, and neither term oscillates.
     */
    private class OverdampedSolution extends SpringSolution {

        float c1, c2, decayFrequency, decayFrequency_c1;

        public OverdampedSolution(float c1, float c2, float decayFrequency,
                                  float decayFrequency_c1) {
            super();
            Logger.d(TAG, "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + decayFrequency + " , r2=" +
                    decayFrequency_c1);
            this.c1 = c1;
            this.c2 = c2;
            this.decayFrequency = decayFrequency;
            this.decayFrequency_c1 = decayFrequency_c1;
            estimateDuration();
        }

        @Override
        public float getPosition(float x) {
            position = c1 * (float)
                    Math.pow(Math.E, decayFrequency * x) +
                    c2 * (float) Math.pow(Math.E, decayFrequency_c1 * x);
            return position;
        }

        @Override
        public float getVelocity(float x) {
            v = c1 * decayFrequency * (float) Math.pow(Math.E, decayFrequency *
                    x) + c2 * decayFrequency_c1 * (float) Math.pow(Math.E, decayFrequency_c1 * x);
            return v;
        }

        public final void estimateDuration() {
            Logger.d(TAG, "Solution2 doEstimateDuration");

            // Setting x'' = c1·r1²·e^{r1t} + c2·r2²·e^{r2t} to zero and solving gives this time,
            // the inflection point where speed peaks. Absolute values are used inside the logs.
            float t = ((float) Math.log(Math.abs(
                    c1 * decayFrequency * decayFrequency)) -
                    (float) Math.log(Math.abs(-c2 * decayFrequency_c1 * decayFrequency_c1)))
                    / (decayFrequency_c1 - decayFrequency);
            int i = 0;
            if (t >= 0 && !Float.isInfinite(t) && !Float.isNaN(t)) {
                float min = 0;
                float val = getPosition(t);
                // Halves t toward 0 while the position there is already inside the limit, so that
                // Newton starts from a point outside it. More than 999 halvings accept t as it
                // stands.
                while (isBelow(Math.abs(val), positionThreshold, min)) {
                    i++;
                    if (i > 999) {
                        break;
                    }
                    t = (t + min) / 2;
                    val = getPosition(t);
                }
                if (i > 999) {
                    duration = t;
                    return;
                }
            } else {
                // A negative, infinite or NaN inflection time starts Newton at 0 instead.
                t = 0;
            }
            i = 0;
            float val = getPosition(t);
            float delta_v = getVelocity(t);
            while (true) {
                // With a tolerance of 0, this continues while |x| > threshold.
                if (!isAbove(Math.abs(val), positionThreshold, 0)) {
                    break;
                } else {
                    i++;
                    if (i > 999) {
                        break;
                    }
                    t -= val / delta_v;
                    // A step that goes before 0 or becomes NaN or infinite gives a duration of 0.
                    if (t < 0 || Float.isNaN(t) || Float.isInfinite(t)) {
                        duration = 0;
                        return;
                    }
                    val = getPosition(t);
                    delta_v = getVelocity(t);
                }
            }
            if (i > 999) {
                duration = -1;
            } else {
                duration = t;
            }
            return;
        }

        @Override
        public float getDuration() {
            return duration;
        }
    }


    /**
     * Repeated root r, with c1 = x0 and c2 = v0 − r·x0 as passed in by solve.
     */
    private class CriticallyDampedSolution extends SpringSolution {

        float c1, c2, r;

        public CriticallyDampedSolution(float c1, float c2, float r) {
            super();
            Logger.d(TAG, "Solution3 c1=" + c1 + " , c2=" + c2 + " , r=" + r);
            this.c1 = c1;
            this.c2 = c2;
            this.r = r;
            estimateDuration();
        }

        @Override
        public float getPosition(float x) {
            position = (float) ((c1 + c2 * x) * Math.pow(Math.E, r * x));
            return position;
        }

        @Override
        public float getVelocity(float x) {
            float exp = (float) Math.pow(Math.E, r * x);
            v = r * (c1 + c2 * x) * exp + c2 * exp;
            return v;
        }

        public final void estimateDuration() {
            // Setting x'' = e^{rt}·(r²(c1 + c2·t) + 2r·c2) to zero gives this inflection time. A
            // c2 of 0 makes it infinite or NaN, which falls to the start at 0.
            float t = -(c1 + c2 * 2.0f / r) / c2;
            if (t >= 0 && !Float.isInfinite(t) && !Float.isNaN(t)) {
                int iterations = 0;
                float val = getPosition(t);
                float min = 0;
                // Same halving toward 0 as in the overdamped case, so that Newton begins outside
                // the position limit.
                while (isBelow(Math.abs(val), positionThreshold, min)) {
                    iterations++;
                    if (iterations > 999) {
                        break;
                    }
                    t = (t + min) / 2.0f;
                    val = getPosition(t);
                }
                if (iterations > 999) {
                    duration = t;
                    return;
                }
            } else {
                t = 0;
            }
            int iterations = 0;
            float val = getPosition(t);
            float delta_v = getVelocity(t);
            while (true) {
                if (!isAbove(Math.abs(val), positionThreshold, 0)) {
                    break;
                } else {
                    iterations++;
                    if (iterations > 999) {
                        break;
                    }
                    t -= val / delta_v;
                    // Newton leaving the valid range ends with a duration of 0. Exceeding 999
                    // steps ends with −1.
                    if (t < 0 || Float.isNaN(t) || Float.isInfinite(t)) {
                        duration = 0;
                        return;
                    }
                    val = getPosition(t);
                    delta_v = getVelocity(t);
                }
            }
            if (iterations > 999) {
                duration = -1;
            } else {
                duration = t;
            }
            return;
        }

        @Override
        public float getDuration() {
            return duration;
        }
    }

    /**
     * Maps the refresh rate in Hz to whole milliseconds per frame, e.g. 90 Hz gives 1000/90 ≈ 11
     * and 120 Hz gives 8. Unlisted rates, or a cleared Context, keep the previous value.
     */
    private void setMaxDeltaTimeSec() {
        Logger.d(TAG, "setMaxDeltaTimeSec");
        if (null == mContextWeakReference) {
            Logger.d(TAG, "null == mContextWeakReference");
            return;
        }
        Context context = mContextWeakReference.get();
        if (null == context) {
            Logger.d(TAG, "null == context");
            return;
        }
        switch (SystemProperties.getRefreshRate(context)) {
            case 30:
                DELTA_TIME_SEC = 33;
                break;
            case 60:
                DELTA_TIME_SEC = 16;
                break;
            case 72:
                DELTA_TIME_SEC = 14;
                break;
            case 90:
                DELTA_TIME_SEC = 11;
                break;
            case 120:
                DELTA_TIME_SEC = 8;
                break;
            case 144:
                DELTA_TIME_SEC = 7;
                break;
            default:
                break;
        }
        Logger.d(TAG, "DELTA_TIME_SEC=" + DELTA_TIME_SEC);

    }


    /**
     * Strict comparison, so with a tolerance of 0 a value equal to the limit is neither below nor
     * above.
     */
    public boolean isBelow(float value, float limit, float tolerance) {
        return value < (limit - tolerance);
    }

    public boolean isAbove(float value, float limit, float tolerance) {
        return value > (limit - tolerance);
    }
}
