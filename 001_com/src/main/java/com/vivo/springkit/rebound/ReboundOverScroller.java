/*
 * Computes per-frame scroll positions and velocities for a two-axis fling with overscroll bounce,
 * driven by a spring simulation. ReboundOverScroller holds one AxisScroller per axis. fling,
 * flingWithOverScroll and the springBack methods seed those axes and switch the outer mode to
 * physics, after which the caller polls computeScrollOffset each frame and reads getCurrX and
 * getCurrY. Each AxisScroller moves through its own states: a fling toward a bound, a spring
 * toward the edge once it passes a bound, and a spring-back when it starts outside or goes too
 * far. The velocity caps and the flywheel flag are static, so every instance in the process shares
 * them.
 */
package com.vivo.springkit.rebound;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.vivo.springkit.animation.Animator;
import com.vivo.springkit.animation.AnimatorListener;
import com.vivo.springkit.animation.SplineOverScroller;
import com.vivo.springkit.animation.SpringConfig;
import com.vivo.springkit.physics.SpringAnimator;
import com.vivo.springkit.util.Logger;
import com.vivo.springkit.util.SystemProperties;

import java.lang.ref.SoftReference;

/**
 * <p>
 * ReboundOverScroller负责计算滚动过程中每一帧的预期位置或者速度等，多数接口功能与{@link android.widget.Scroller}类似。
 * </p>
 * <p>
 * ReboundOverScroller使用的时候通过调用fling({@link #fling(int, int, int, int, int, int, int, int)}或
 * {@link #flingWithOverScroll(int, int, int, int, int, int, int, int, int, int)}等方法
 * 设置各项属性值，然后使用者在relayout的过程中获取当前帧的预期位置，作为当前渲染的参照。
 * </p>
 */
public class ReboundOverScroller {
    /**
     * 根据平台的不同设置的速度阈值
     */
    private static int THRESHOLD_FLING_VELOCITY = 10000;
    /**
     * Cap that clampVelocity uses when a fling was added onto a still-running one in the same
     * direction; loadThresholds overwrites it.
     */
    private static int THRESHOLD_FLING_VELOCITY_FLYWHEEL = 30000;
    /**
     * Read by clampVelocity; when false, no velocity is clamped at all. loadThresholds sets it
     * back to true.
     */
    private static boolean sUseVelocityThreshold = true;
    /**
     * Default flywheel setting for the two shorter constructors, and also the switch that picks
     * the fallback for THRESHOLD_FLING_VELOCITY in loadThresholds.
     */
    private static boolean sFlywheel = true;

    /**
     * The two axes are stepped independently; the scroller counts as finished only when both
     * report finished.
     */
    private final AxisScroller mHorizontalScroller;
    private final AxisScroller mVerticalScroller;

    /**
     * Create an ReboundOverScroller with the default interpolator.
     */
    public ReboundOverScroller(Context context) {
        this(context, null);
    }

    /**
     * Create an ReboundOverScroller with the specified interpolator.  If the interpolator is
     * null, the ReboundOverScroller will use the default interpolator.
     */
    public ReboundOverScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, sFlywheel);
    }

    /**
     * Create an ReboundOverScroller with the specified interpolator and flywheel.  If the interpolator is
     * null, the ReboundOverScroller will use the default interpolator.
     */
    public ReboundOverScroller(Context context, Interpolator interpolator, boolean flywheel) {
        Logger.debug("ReboundOverScroller", "flywheel=" + flywheel);
        // A null interpolator falls back to ReboundInterpolator, which is consulted only in
        // SCROLL_MODE.
        if (interpolator == null) {
            mInterpolator = new ReboundInterpolator();
        } else {
            mInterpolator = interpolator;
        }
        mFlywheel = flywheel;
        mHorizontalScroller = new AxisScroller(context);
        mVerticalScroller = new AxisScroller(context);
        // Runs on each construction, so creating any instance rereads the properties and replaces
        // the static thresholds for all instances.
        loadThresholds();
    }

    void loadThresholds() {
        // The fallback depends on the static sFlywheel, not on this instance's flag: 10000 when
        // sFlywheel is true, 30000 otherwise. A non-numeric property value makes Integer.valueOf
        // throw NumberFormatException, so the constructor fails.
        THRESHOLD_FLING_VELOCITY =
                Integer.valueOf(!sFlywheel ? SystemProperties.get("persist.debug.threshold_fling_velocity",
                        String.valueOf(30000)) : SystemProperties.get("persist.debug.threshold_fling_velocity", String.valueOf(10000)));
        Logger.debug("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY=" + THRESHOLD_FLING_VELOCITY);
        THRESHOLD_FLING_VELOCITY_FLYWHEEL =
                Integer.valueOf(SystemProperties.get("persist.debug.threshold_fling_velocity_flywheel",
                        String.valueOf(30000)));
        Logger.debug("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + THRESHOLD_FLING_VELOCITY_FLYWHEEL);
        sUseVelocityThreshold = true;
    }

    /**
     * 滚动是否已经结束
     * @return 默认返回true，当滚动的两个方向都结束后返回true。
     */
    public final boolean isFinished2() {
        // Each axis starts with mFinished true, so this returns true before any fling or
        // spring-back.
        return mHorizontalScroller.mFinished && mVerticalScroller.mFinished;
    }

    /**
     * 获取当前x方向上的预期位置。
     * @return 返回当前x方向上预期的位置。
     */
    public final int getCurrX() {
        // Meaningful after computeScrollOffset; when an axis finishes, finish() snaps this to that
        // axis's final position.
        return mHorizontalScroller.mCurrentPosition;
    }

    /**
     * 获取当前y方向上的预期位置。
     * @return 返回当前y方向上预期的位置。
     */
    public final int getCurrY() {
        return mVerticalScroller.mCurrentPosition;
    }

    /**
     * 获取当前y方向上的预期速度，单位pixel/s。
     * @return 返回当前y方向上预期的速度。
     */
    public float getCurrVelocityY() {
        return mVerticalScroller.mCurrentVelocity;
    }

    /**
     * 获取当前x方向上的预期速度，单位pixel/s。
     * @return 返回当前x方向上预期的速度。
     */
    public float getCurrVelocityX() {
        return mHorizontalScroller.mCurrentVelocity;
    }

    /**
     * 获取每一帧的预期效果，此方法需要调用者一直反复调用以获取当前的位置进行绘制，具体使用参照
     * {@link android.widget.Scroller#computeScrollOffset()}使用，方法返回后可以通过{@link #getCurrX()}、
     * {@link #getCurrY()}等方法获取当前的位置
     * <p>注意：</p>
     * <p>1.调用此方法之前必须调用 {@link #fling(int, int, int, int, int, int, int, int)} ,
     * {@link #springBackHorizontal(int, int, int)} , {@link #springBackVertical(int, int, int)}
     * 中的一个方法.否则返回false</p>
     * <p>2.{@link #fling(int, int, int, int, int, int, int, int)},
     * {@link #springBackHorizontal(int, int, int)}, {@link #springBackVertical(int, int, int)}
     * 等方法调用后紧接着调用此方法返回为false的这种情况下不需要处理，因为此时返回false仅仅只是因为当前已经处于静止的状态，
     * 此时下一帧已然不需要继续执行了。</p>
     * @return 当继续滚动的时候返回true，即还有剩余的滚动还没完成；滚动已经结束则返回false。
     */
    public boolean computeScrollOffset() {
        Logger.debug("test_log >>", "computeScrollOffset");
        // When both axes are done there is nothing to advance, and the caller can stop requesting
        // frames.
        if (isFinished2()) {
            return false;
        }

        // mState starts at 0, which is SCROLL_MODE, until a fling or spring-back sets
        // PHYSICS_MODE.
        switch (mState) {
            case SCROLL_MODE: {
                long time = AnimationUtils.currentAnimationTimeMillis();
                // 经过的时间
                final long elapsedTime = time - mHorizontalScroller.mStartTime;

                // 插值器根据当前的时间比例算出插值比例
                final int duration = mHorizontalScroller.mDuration;
                // Both axes use the horizontal start time and duration here, so the vertical axis
                // follows the same eased progress. Example: duration 400 and elapsed 100 give q =
                // 0.25. A duration of 0 goes straight to forceFinished, which snaps both axes to
                // their final positions.
                if (elapsedTime < duration) {
                    // 经过的时间比例
                    final float q = (float) elapsedTime / duration;
                    // 经过时间比例下物理属性的进度
                    final float easedProgress = mInterpolator.getInterpolation(q);
                    if (!mHorizontalScroller.mFinished) {

                        mHorizontalScroller.interpolatePosition(easedProgress);
                    }

                    if (!mVerticalScroller.mFinished) {
                        mVerticalScroller.interpolatePosition(easedProgress);
                    }
                } else {
                    // 进度已经完成，进程结束
                    forceFinished();
                }
                break;
            }
            // An axis whose update reports it has settled is finished here. That replaces whatever
            // update left in mCurrentPosition with the axis's final position.
            case PHYSICS_MODE: {
                if (!mHorizontalScroller.mFinished) {
                    if (!mHorizontalScroller.update()) {
                        mHorizontalScroller.finish();
                    }
                }

                if (!mVerticalScroller.mFinished) {
                    if (!mVerticalScroller.update()) {
                        mVerticalScroller.finish();
                    }
                }
                break;
            }
        }

        // True is returned even when both axes finished during this frame. The next call then sees
        // isFinished2 and returns false, so the settled position is drawn once more.
        return true;
    }

    /**
     * 设置滚动的开始位置和结束位置在x方向上起始速度为vx的回弹，调用此方法后调用 {@link #computeScrollOffset()}
     * 方法可以对当前的位置进行更新。
     * @param start 开始的位置
     * @param end 结束的位置
     * @param vx 起始的速度
     * @return  {@link #computeScrollOffset()}在下一次调用的时候是否有可滚动的位移。
     */
    public boolean springBackHorizontal(int start, int end, int vx) {
        // Only the horizontal axis is started; the vertical axis keeps whatever state it had.
        mState = PHYSICS_MODE;
        // The axis is started unconditionally, so the result is true even when start equals end.
        return mHorizontalScroller.startSpringBack(start, end, vx);
    }

    /**
     * 设置滚动的开始位置和结束位置在y方向上起始速度为vy的回弹，调用此方法后调用{@link #computeScrollOffset()}
     * 方法可以对当前的位置进行更新。
     * @param start 开始的位置
     * @param end 结束的位置
     * @param vy 起始的速度
     * @return {@link #computeScrollOffset()}在下一次调用的时候是否有可滚动的位移。
     */
    public boolean springBackVertical(int start, int end, int vy) {
        mState = PHYSICS_MODE;
        return mVerticalScroller.startSpringBack(start, end, vy);
    }

    /**
     * 设置滚动的开始位置和结束位置，调用此方法后调用{@link #computeScrollOffset()} 方法可以对当前的位置进行更新。
     * @param startX 开始时x方向上的起始位置
     * @param startY 开始时y方向上的起始位置
     * @param velocityX 开始fling的时候x方向上的速度，单位pixel/s
     * @param velocityY 开始fling的时候y方向上的速度，单位pixel/s
     * @param minX 滚动到x方向上的最小值
     * @param maxX 滚动到x方向上的最大值
     * @param minY 滚动到y方向上的最小值
     * @param maxY 滚动到y方向上的最大值
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX,
            int maxX, int minY, int maxY) {
        // With zero overscroll distances, a fling that passes a bound restarts its edge spring
        // from the bound itself (see springBackIfOverFling).
        flingWithOverScroll(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    /**
     * 设置滚动的开始位置和结束位置，调用此方法后调用{@link #computeScrollOffset()} 方法可以对当前的位置进行更新。
     * @param startX 开始时x方向上的起始位置
     * @param startY 开始时y方向上的起始位置
     * @param velocityX 开始fling的时候x方向上的速度，单位pixel/s
     * @param velocityY 开始fling的时候y方向上的速度，单位pixel/s
     * @param minX 滚动到x方向上的最小值
     * @param maxX 滚动到x方向上的最大值
     * @param minY 滚动到y方向上的最小值
     * @param maxY 滚动到y方向上的最大值
     * @param overX 回弹的最大x方向上的距离
     * @param overY 回弹的最大y方向上的距离
     */
    public void flingWithOverScroll(int startX, int startY, int velocityX, int velocityY, int minX,
            int maxX, int minY, int maxY, int overX, int overY) {
        Logger.debug("ReboundOverScroller", "mFlywheel=" + mFlywheel + " , isFinished()="+isFinished2());
        // A new fling that lands on one still in motion keeps the running speed. update rewrites
        // mStartVelocity with the spring's velocity on every frame, so the old values read here
        // are current velocities, not those of the first fling.
        if (mFlywheel && !isFinished2()) {
            float oldVelocityX = mHorizontalScroller.mStartVelocity;
            float oldVelocityY = mVerticalScroller.mStartVelocity;
            Logger.debug("ReboundOverScroller", "if="+(Math.signum(velocityX) == Math.signum(oldVelocityX)&& Math.signum(velocityY) ==  Math
                    .signum(oldVelocityY)));
            // Both axes must match in sign. Math.signum(0) is 0, so an axis with zero new velocity
            // matches only a zero old velocity. Example: old vx 8000 plus new vx 9000 gives 17000,
            // which a flywheel cap of 30000 leaves unchanged.
            if (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY) == Math
                    .signum(oldVelocityY)) {
                // Must be set before startFling, because clampVelocity reads this static flag;
                // being static, it also affects clamping in other instances.
                sIsFlywheel = true;
                // The compound assignment narrows the float sum back to int.
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            } else {
                sIsFlywheel = false;
            }
        } else {
            sIsFlywheel = false;
        }
        Logger.debug("ReboundOverScroller", "sIsFlywheel="+sIsFlywheel);

        // Physics mode makes computeScrollOffset step each axis's spring instead of interpolating
        // by time.
        mState = PHYSICS_MODE;
        mHorizontalScroller.startFling(startX, velocityX, minX, maxX, overX);
        mVerticalScroller.startFling(startY, velocityY, minY, maxY, overY);
    }

    /**
     * 主动停止滚动
     * <p>一般调用此方法后{@link #isFinished2()}方法会返回true。</p>
     */
    public void forceFinished() {
        // finish snaps each axis to its mFinalPosition, so stopping mid-fling jumps to the bound
        // the fling was heading for rather than staying at the current frame.
        mHorizontalScroller.finish();
        mVerticalScroller.finish();

        cancelAnimation();
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        // The soft-reference cache and the animator are each released only when present.
        if (mCache != null) {
            mCache.clear();
            mCache = null;
        }

        if (mAnimator != null) {
            Logger.debug("ReboundOverScroller", "cancel and removeAllListeners");
            mAnimator.cancel();

            if (sAnimatorListener != null) {
                sAnimatorListener = null;
            }
        }
    }

    /**
     * Outer mode, SCROLL_MODE or PHYSICS_MODE; it selects how computeScrollOffset advances the
     * axes.
     */
    private int mState;

    /**
     * Per-instance switch that allows velocities to be summed in flingWithOverScroll.
     */
    private final boolean mFlywheel;
    /**
     * Set by the latest flingWithOverScroll on any instance and read by clampVelocity to choose
     * the cap.
     */
    private static boolean sIsFlywheel;

    private static final int SCROLL_MODE = 0;
    private static final int PHYSICS_MODE = 1;

    private Interpolator mInterpolator;

    /**
     * Passed to the damping and stiffness setters of the springs on every fling, edge and
     * spring-back start.
     */
    private static int sSpringDamping = 25;
    private static int sSpringStiffness = 5;

    private SoftReference<Object> mCache;
    private Animator mAnimator;
    private AnimatorListener sAnimatorListener;

    /**
     * 回弹的插值
     */
    static class ReboundInterpolator implements Interpolator {
        /**
         * Normalises the curve so that input 1 maps to 1: dampedCurve(1) is about 0.9994, so SCALE
         * is about 1.0006.
         */
        private final static float SCALE = 1f / dampedCurve(1f);
        /**
         * Because SCALE is the reciprocal of dampedCurve(1), OFFSET is zero up to float rounding.
         */
        private final static float OFFSET = 1f - SCALE * dampedCurve(1f);

        private final static float dampedCurve(float t) {
            // The input is stretched by 8, so the first branch covers inputs below 0.125 and the
            // second branch covers the rest.
            t *= 8.0f;
            // The branches meet at t = 1: the first gives 1 - (1 - e^-1) = 0.36787945 and the
            // second gives 0 * 0.63212055 + 0.36787945, so the curve is continuous. At t = 8 the
            // second branch reaches about 0.9994.
            return (t < 1) ? t - (1 - (float) Math.exp(-t)) :
                    (1 - (float) Math.exp(1 - t)) * 0.63212055f + 0.36787945f;
        }

        @Override
        public float getInterpolation(float input) {
            float f = SCALE * dampedCurve(input);
            // Input 0 gives f = 0, which is returned as 0 without adding the offset.
            return (f > 0) ? f + OFFSET : f;
        }
    }

    /**
     * 一维的数轴滚动，其滚动的过程分为滚动和回弹。
     */
    static class AxisScroller {
        /**
         * Spring settings shared by every axis, because they are static.
         */
        private static SpringConfig sFlingConfig = new SpringConfig(0.0, 2.2);
        private static SpringConfig sSpringBackConfig = new SpringConfig(250.f, 28.0);
        private static SpringConfig sNotifyEdgeConfig = new SpringConfig(140.0, 21.5);
        private static SpringConfig sBounceConfig = new SpringConfig(90.f, 38.0);
        /**
         * Multiplies velocities in startFling and startSpringBackAt; at 1 it leaves them
         * unchanged.
         */
        private static double sDistanceScale = 1;
        private static float sFrictionFactor = (float)(Math.log(0.78) / Math.log(0.9));

        /**
         * 标识当前已经静止
         */
        private boolean mFinished;

        private float mScrollFriction = ViewConfiguration.getScrollFriction();
        /**
         * How far past min or max the axis may travel before the edge spring is cut short.
         * startSpringBackAt resets it to 100.
         */
        private int mOverDistance;
        private float mCurrentVelocity;
        /**
         * Holds the spring's latest velocity after each update; flingWithOverScroll adds this to a
         * new fling.
         */
        private float mStartVelocity;
        /**
         * Scaled by screen density; at density 1 it is 160 * 386.0878 * 0.84, about 51890.
         */
        private float mDeceleration;

        /**
         * 状态量，用于标识当前metrics滚动的状态
         */
        private int mState = SCROLL_ONLY;
        /**
         * SCROLL_ONLY is the fling toward a bound, NOTIFY_EDGE the spring after passing one,
         * SPRING_BACK the return from outside, and CUBIC a time-based decelerated move. update has
         * no case for SPRING_FINISH and returns true for it.
         */
        private static final int SCROLL_ONLY = 0;
        private static final int SPRING_BACK = 1;
        private static final int SPRING_FINISH = 2;
        private static final int NOTIFY_EDGE = 3;
        private static final int CUBIC = 4;

        /**
         * For CUBIC this is the start of the move. In the spring states it is the time of the last
         * update, so update hands the spline only the time since the previous frame.
         */
        private long mStartTime;
        /**
         * Set from the bounce animator's duration in startSpringBackAt; it is zero after a fling
         * start.
         */
        private int mDuration;

        private int mStartPosition;
        private int mFinalPosition;
        private int mCurrentPosition;
        /**
         * Bounds of the current fling. Only the in-bounds path of startFling sets them, so a
         * spring-back started outside keeps the previous bounds.
         */
        private int mMaxPosition = Integer.MAX_VALUE;
        private int mMinPosition = 0;

        /**
         * The spring that produces positions and velocities in every state except CUBIC.
         */
        private SplineOverScroller mSplineScroller;
        /**
         * Runs alongside the spline in startSpringBackAt only to supply a duration.
         */
        private SpringAnimator mBounceScroller;
        private Interpolator mDecelerator = new DecelerateInterpolator();

        /**
         * Soft reference, so the listener may be collected at any time; it is checked for null
         * before each call.
         */
        private SoftReference<SpringBackListener> mSpringBackListener;

        AxisScroller(Context context) {
            mSplineScroller = new SplineOverScroller();
            mSplineScroller.setStiffness(1.f);
            mSplineScroller.init(context);
            mBounceScroller = new SpringAnimator(context);
            // Starts finished so that the outer scroller reports finished before the first fling.
            mFinished = true;
            // 像素密度换算后的减速度
            mDeceleration = context.getResources().getDisplayMetrics().density
                    * 160.0f
                    * 386.0878f
                    * 0.84f;
        }

        /**
         * Example: start 100, final 300 and eased progress 0.5 give 100 + round(100) = 200.
         * Progress past 1 overshoots the final position.
         */
        void interpolatePosition(float easedProgress) {
            mCurrentPosition = mStartPosition
                    + Math.round(easedProgress * (mFinalPosition - mStartPosition));
        }

        /**
         * 立即停止
         */
        void finish() {
            // Snaps to the target of the current phase rather than to the last computed frame.
            mCurrentPosition = mFinalPosition;
            mFinished = true;
            mSplineScroller.setAtRest();
        }

        /**
         * 开始spring back
         */
        boolean startSpringBack(int start, int end, int velocity) {
            // Both ends are set to start first; startSpringBackAt then moves mFinalPosition to
            // end.
            mFinalPosition = start;
            mStartPosition = start;
            mCurrentVelocity = velocity;
            mDuration = 0;

            startSpringBackAt(start, end, velocity);

            // startSpringBackAt always clears mFinished, so this returns true.
            return !mFinished;
        }

        /**
         * 如果当前已经移出边界则进行spring back
         */
        boolean springBackIfOutside(int currentPosition, int min, int max) {
            // Marked finished first, so a position already inside [min, max] leaves the axis at
            // rest and returns false. Only a spring-back started by startSpringBackAt clears the
            // flag. Example: position -40 with min 0 springs toward 0 starting from rest.
            mFinished = true;
            mFinalPosition = currentPosition;
            mStartPosition = currentPosition;
            mCurrentVelocity = 0f;
            mDuration = 0;

            if (currentPosition < min) {
                startSpringBackAt(currentPosition, min, 0);
            } else if (currentPosition > max) {
                startSpringBackAt(currentPosition, max, 0);
            }

            return !mFinished;
        }

        void startFling(int start, int velocity, int min, int max, int over) {
            Logger.debug("ReboundOverScroller", "start fling");
            // Clamped here, and clamped and scaled again in startSpringBackAt if the start is
            // outside the bounds.
            int vel = (int) (clampVelocity(velocity) * sDistanceScale);
            mOverDistance = over;
            mFinished = false;
            mCurrentVelocity = mStartVelocity = vel;
            mDuration = 0;
            mStartPosition = start;
            mCurrentPosition = start;

            // A start outside the bounds skips the fling and springs straight back to the nearer
            // bound, keeping the clamped velocity.
            if (start > max || start < min) {
                startSpringBackAt(start, start > max ? max : min, vel);
                return;
            }

            mMaxPosition = max;
            mMinPosition = min;

            mState = SCROLL_ONLY;

            // The target depends only on position: any start below max heads to max whatever the
            // velocity sign, and only start == max heads to min. Example: start 500 with max 1000
            // targets 1000.
            mFinalPosition = (start < max) ? max : min;

            mStartTime = SystemClock.uptimeMillis();

            mSplineScroller.setCurrentValue(start);
            mSplineScroller.setVelocity(vel);
            // The config is set first, then damping and stiffness, then the end value; the other
            // two spring starts use the same order.
            mSplineScroller.setConfig(sFlingConfig);
            mSplineScroller.setDamping(sSpringDamping);
            mSplineScroller.setStiffness(sSpringStiffness);
            mSplineScroller.setEndValue((start < max) ? max : min);
        }

        void notifyEdgeReached(int start, int end, int over) {
            Logger.debug("ReboundOverScroller", "start notify edge reached");
            // Only a fling can turn into the edge spring; a call made in NOTIFY_EDGE or
            // SPRING_BACK changes nothing.
            if (mState == SCROLL_ONLY){
                mOverDistance = over;

                // Read before the spring is reconfigured and written back after setCurrentValue,
                // so the edge spring starts at the fling's speed.
                final float currentVelocity = (float) mSplineScroller.getVelocity();
                mSplineScroller.setConfig(sNotifyEdgeConfig);
                mState = NOTIFY_EDGE;
                mStartPosition = start;
                mStartTime = SystemClock.uptimeMillis();
                mSplineScroller.setCurrentValue(start);
                mSplineScroller.setVelocity(currentVelocity);
                mSplineScroller.setDamping(sSpringDamping);
                mSplineScroller.setStiffness(sSpringStiffness);
                mSplineScroller.setEndValue(end);
                mFinalPosition = end;

            } else if (mState == CUBIC) {
                // Ends a CUBIC move at position 0 without calling finish, so the spline is not put
                // to rest here.
                mCurrentPosition = 0;
                mFinalPosition = 0;
                mFinished = true;
            }
        }

        boolean springBackIfOverFling() {
            // Only a running fling can overflow; in the other states the springs own the position.
            if (mState != SCROLL_ONLY) {
                return false;
            }

            // Inside [min, max] nothing happens. Past max, a zero velocity also returns false, but
            // below min it does not. Example: min 0, max 1000, position 1010 and velocity 0 give
            // false.
            if (mCurrentPosition >= mMinPosition
                    && (mCurrentPosition <= mMaxPosition || mCurrentVelocity == 0)) {
                return false;
            }

            Logger.debug("ReboundOverScroller", "over fling need to spring back");
            if (mSpringBackListener != null && mSpringBackListener.get() != null) {
                mSpringBackListener.get().onSpringBack();
            }
            Logger.debug("ReboundOverScroller",
                    "mOverflingMinRange=" + mMinPosition + " , mOverflingMaxRange=" + mMaxPosition + " , mCurrentPosition="
                            + mCurrentPosition + " , mOver=" + mOverDistance);
            // The edge spring starts no more than the over distance past the bound. Example: with
            // min 0 and over 50, position -80 starts from -50 toward 0 and position -30 starts
            // from -30. With over 0 it starts at 0.
            final int maxLimit = mMaxPosition + mOverDistance;
            final int minLimit = mMinPosition - mOverDistance;
            if (mCurrentPosition < mMinPosition) {
                if (mCurrentPosition < minLimit) {
                    notifyEdgeReached(minLimit, mMinPosition, mOverDistance);
                } else {
                    notifyEdgeReached(mCurrentPosition, mMinPosition, mOverDistance);
                }
            }
            if (mCurrentPosition > mMaxPosition) {
                if (mCurrentPosition > maxLimit) {
                    notifyEdgeReached(maxLimit, mMaxPosition, mOverDistance);
                } else {
                    notifyEdgeReached(mCurrentPosition, mMaxPosition, mOverDistance);
                }
            }
            // A true return makes update snap the position to the bound that notifyEdgeReached
            // stored as mFinalPosition.
            return true;
        }

        protected boolean isOverScrolled() {
            // The test is strict: a position of exactly max + over is not overscrolled.
            return mCurrentPosition > mMaxPosition + mOverDistance
                    || mCurrentPosition < mMinPosition - mOverDistance;
        }

        /**
         * 更新动画距离
         */
        boolean update() {
            final long time = SystemClock.uptimeMillis();
            // CUBIC is purely time-based: the position is interpolated between start and final by
            // a DecelerateInterpolator over mDuration, and the axis is finished once that time has
            // passed.
            if (mState == CUBIC) {
                long timePassed = time - mStartTime;
                if (timePassed < mDuration) {
                    final float progress = (float) timePassed / mDuration;
                    final float scaledProgress = mDecelerator.getInterpolation(progress);

                    if (!mFinished) {
                        interpolatePosition(scaledProgress);
                    }

                    return true;
                }
                finish();
                return false;
            }

            // mStartTime is reset just below, so this is the time since the previous update, in
            // seconds.
            final double totalTimePassed = (double) (time - mStartTime) / 1000;
            mSplineScroller.advance(totalTimePassed);
            // Writing mStartVelocity every frame is what lets a flywheel fling add the current
            // speed.
            mCurrentVelocity = mStartVelocity = (float) mSplineScroller.getVelocity();
            Logger.debug("test_log >>", "UPDATE : mVelocity=" + mCurrentVelocity);
            mStartTime = time;

            switch (mState) {
                case SCROLL_ONLY:
                    mCurrentPosition = (int) Math.round(mSplineScroller.getCurrentValue());
                    Logger.debug("test_log >>", "SPLINE : mCurrentPosition=" + mCurrentPosition);
                    if (springBackIfOverFling()) {
                        // On the frame the fling crosses a bound, the position snaps to the bound
                        // that notifyEdgeReached stored.
                        mCurrentPosition = mFinalPosition;
                    } else if(mSplineScroller.isAtRest()) {
                        // Lets finish(), which computeScrollOffset calls when this returns false,
                        // keep the resting position instead of jumping to the bound.
                        mFinalPosition = mCurrentPosition;
                    }

                    return !mSplineScroller.isAtRest();

                case NOTIFY_EDGE:
                    mCurrentPosition = (int) Math.round(mSplineScroller.getCurrentValue());
                    Logger.debug("test_log >>", "BOUNCE : mCurrentPosition=" + mCurrentPosition);
                    // Once past the over distance, the edge spring is stopped, the position is
                    // pinned to min - over or max + over, and a spring-back to the bound is
                    // started from rest.
                    if (isOverScrolled()) {
                        Logger.debug("ReboundOverScroller", "case BOUNCE : current position is too over");
                        if(!mSplineScroller.isAtRest()) {
                            mSplineScroller.setAtRest();
                        }

                        if (mCurrentPosition < mMinPosition) {
                            mCurrentPosition = mMinPosition - mOverDistance;
                            springBackIfOutside(mCurrentPosition, mMinPosition, mMaxPosition);
                        } else if (mCurrentPosition > mMaxPosition) {
                            mCurrentPosition = mMaxPosition + mOverDistance;
                            springBackIfOutside(mCurrentPosition, mMinPosition, mMaxPosition);
                        }
                    }
                    if (mSplineScroller.isAtRest()) {
                        Logger.debug("ReboundOverScroller", "case BOUNCE : spring is reset");
                        // The zero does not last: a false return makes computeScrollOffset call
                        // finish(), which sets the position to mFinalPosition.
                        mCurrentPosition = 0;

                        if (!mSplineScroller.isAtRest()) {
                            mSplineScroller.setAtRest();
                        }

                        return false;
                    }
                    return true;

                case SPRING_BACK:
                    // Ends the same way as NOTIFY_EDGE: when the spring rests, the false return
                    // leads to finish(), which moves the position to the spring-back target.
                    mCurrentPosition = (int) Math.round(mSplineScroller.getCurrentValue());
                    Logger.debug("test_log >>", "CUBIC : mCurrentPosition=" + mCurrentPosition);
                    if (mSplineScroller.isAtRest()) {
                        Logger.debug("ReboundOverScroller", "case CUBIC : spring is reset");
                        mCurrentPosition = 0;

                        if (!mSplineScroller.isAtRest()) {
                            mSplineScroller.setAtRest();
                        }

                        return false;
                    }
                    return true;
                // A state without a case, here SPRING_FINISH, reports motion without moving the
                // position.
                case SPRING_FINISH:
                default:
            }

            return true;
        }

        private void startSpringBackAt(int start, int end, int initVelocity) {
            Logger.debug("ReboundOverScroller", "start spring back");
            // Clamped before being stored, then scaled by sDistanceScale only for the springs.
            int velocity = clampVelocity(initVelocity);
            mFinished = false;
            mCurrentVelocity = mStartVelocity = velocity;

            mState = SPRING_BACK;

            mStartPosition = start;
            mCurrentPosition = start;
            mFinalPosition = end;


            // Every spring-back allows 100 past the bound for isOverScrolled, replacing the value
            // the fling set.
            mOverDistance = 100;
            mStartTime = SystemClock.uptimeMillis();

            mSplineScroller.setConfig(sSpringBackConfig);
            mSplineScroller.setCurrentValue(start);
            velocity = (int) (velocity * sDistanceScale);
            mSplineScroller.setVelocity(velocity);
            mSplineScroller.setDamping(sSpringDamping);
            mSplineScroller.setStiffness(sSpringStiffness);
            mSplineScroller.setEndValue(end);

            // The bounce animator gets the same start, end and velocity so that its duration can
            // be stored in mDuration for the time-based paths.
            mBounceScroller.start(start, end, velocity, sSpringBackConfig, sSpringStiffness, sSpringDamping);
            mDuration = (int) mBounceScroller.getDuration();
        }

        /**
         * 对滚动速度进行限制幅度
         *
         * @param velocity 需要进行限制的速度
         * @return 限制幅度之后的速度（如果需要进行限制）
         */
        private int clampVelocity(int velocity) {
            Logger.debug("ReboundOverScroller", "sIsFlywheel=" + sIsFlywheel);
            // The flywheel cap applies when the latest flingWithOverScroll on any instance summed
            // velocities. Example: with caps of 10000 and 30000, a velocity of -15000 becomes
            // -10000 without flywheel and stays -15000 with it.
            if (sIsFlywheel) {
                if (sUseVelocityThreshold && Math.abs(velocity) > THRESHOLD_FLING_VELOCITY_FLYWHEEL) {
                    // signum gives -1, 0 or 1, so the magnitude becomes the cap while the sign is
                    // kept.
                    velocity = (int) Math.signum(velocity) * THRESHOLD_FLING_VELOCITY_FLYWHEEL;
                    Logger.debug("ReboundOverScroller", "thresholdVelocity >" + THRESHOLD_FLING_VELOCITY_FLYWHEEL);
                }
            } else {
                if (sUseVelocityThreshold && Math.abs(velocity) > THRESHOLD_FLING_VELOCITY) {
                    velocity = (int) Math.signum(velocity) * THRESHOLD_FLING_VELOCITY;
                    Logger.debug("ReboundOverScroller", "thresholdVelocity >" + THRESHOLD_FLING_VELOCITY);
                }
            }
            Logger.debug("ReboundOverScroller", "thresholdVelocity velocity=" + velocity);
            return velocity;
        }
    }
}
