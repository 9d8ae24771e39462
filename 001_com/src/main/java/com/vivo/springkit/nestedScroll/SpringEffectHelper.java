/*
 * Turns a platform spring (bounce) overscroll on or off for list, scroll and recycler views by
 * calling hidden methods through reflection. For AbsListView, ScrollView and HorizontalScrollView
 * it looks up the method on the view class itself. For RecyclerView it reaches the OverScroller
 * that drives flings and calls the OverScroller variants instead. The three static Method fields
 * are shared by both paths, so each call first runs its own lookup and then reads whatever that
 * lookup stored. Failures are logged and reported as a false result rather than thrown.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SpringEffectHelper {
    private static final String TAG = "SpringEffectHelper";
    /**
     * After initViewMethods this holds the view variant, which takes one boolean. After
     * initOverScrollerMethods it holds the OverScroller variant, which takes a Context and a
     * boolean. Whichever lookup ran last decides which one is stored.
     */
    private static Method setSpringEffectMethod;
    private static Method springEffectParamMethod;
    private static Method edgeEffectMethod;

    /**
     * Returns true when the lookups succeed. A view outside the three branches also returns true
     * without storing anything. A failed lookup does not clear fields stored by an earlier call.
     */
    private static boolean initViewMethods(View view) {
        Class view_clz;
        boolean methodInited = true;
        try {
            if (view instanceof AbsListView) {
                view_clz = Class.forName("android.widget.AbsListView");
                setSpringEffectMethod = view_clz.getMethod("setSpringEffect", boolean.class);
                edgeEffectMethod = view_clz.getMethod("setEdgeEffect", boolean.class);
            } else if (view instanceof ScrollView) {
                view_clz = Class.forName("android.widget.ScrollView");
                setSpringEffectMethod = view_clz.getMethod("setSpringEffect", boolean.class);
                edgeEffectMethod = view_clz.getMethod("setEdgeEffect", boolean.class);
            } else if (view instanceof HorizontalScrollView) {
                view_clz = Class.forName("android.widget.HorizontalScrollView");
                // HorizontalScrollView exposes its spring switch under a different method name
                // than the other two view types.
                setSpringEffectMethod = view_clz.getMethod("setMaterialSpringEffect", boolean.class);
                edgeEffectMethod = view_clz.getMethod("setEdgeEffect", boolean.class);
            }
        } catch (Exception e) {
            Logger.error(TAG, "initMethod fail e: " + e.getMessage());
            e.printStackTrace();
            methodInited = false;
        }
        return methodInited;
    }

    /**
     * Returns false if the spring call fails, and an edge-effect failure returns false at once.
     * Views of any other type, apart from RecyclerView, return true because there is nothing to
     * switch.
     */
    public static boolean setSpringEffect(Context context, View view, boolean open) {
        boolean ret = false;
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView) {
            ret = initViewMethods(view);
            if (setSpringEffectMethod != null) {
                try {
                    setSpringEffectMethod.invoke(view, open);
                } catch (Exception e) {
                    ret = false;
                    Logger.error(TAG, "setSpringEffect e: " + e.getMessage());
                }
            }
            if (edgeEffectMethod != null) {
                try {
                    // The edge glow gets the opposite flag, so turning the spring on hides the
                    // glow and turning it off brings the glow back.
                    edgeEffectMethod.invoke(view, !open);
                } catch (Exception e) {
                    Logger.error(TAG, "setSpringEffect e: " + e.getMessage());
                    return false;
                }
            }
        } else if (view instanceof RecyclerView) {
            ret = setRecyclerSpringEffect(context, (RecyclerView) view, open);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * The result starts as the outcome of the OverScroller lookup. Once the scroller is found, it
     * is replaced by setOverScrollerSpringEffect's result. Any reflection failure on the way
     * yields false.
     */
    private static boolean setRecyclerSpringEffect(Context context, RecyclerView recyclerView, boolean enable) {
        if (recyclerView == null) {
            return false;
        }
        boolean ret = false;
        if (initOverScrollerMethods()) {
            ret = true;
        }
        try {
            // 通过反射取得 RecyclerView 内部 ViewFlinger 的 OverScroller
            Field viewFlingerFiled = RecyclerView.class.getDeclaredField("mViewFlinger");
            viewFlingerFiled.setAccessible(true);
            Object viewFlinger = viewFlingerFiled.get(recyclerView);
            Field scrollerField = null;
            // The flinger's scroller field is tried under mScroller first and mOverScroller
            // second, to cover both field names.
            try {
                scrollerField = viewFlinger.getClass().getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                scrollerField = viewFlinger.getClass().getDeclaredField("mOverScroller");
            }
            scrollerField.setAccessible(true);
            Object scroller = scrollerField.get(viewFlinger);
            if (scroller instanceof OverScroller) {
                return setOverScrollerSpringEffect(context, (OverScroller) scroller, enable);
            }
        } catch (Exception e) {
            Logger.error(TAG, "flinger exception : " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Uses the fields filled by initOverScrollerMethods and does no lookup of its own. With no
     * spring method stored it returns true, and a failed invoke returns false.
     */
    public static boolean setOverScrollerSpringEffect(Context context, OverScroller overScroller, boolean open) {
        if (overScroller == null) {
            return false;
        }
        boolean ret = false;
        if (setSpringEffectMethod != null) {
            try {
                setSpringEffectMethod.invoke(overScroller, context, open);
                ret = true;
            } catch (Exception e) {
                ret = false;
                Logger.error(TAG, "setSpringEffect e: " + e);
            }
        } else {
            ret = true;
        }

        // The tuning parameters are applied only when turning the spring on. The six fixed values
        // follow the Context in the order the looked-up method takes them.
        if (springEffectParamMethod != null && open) {
            try {
                springEffectParamMethod.invoke(overScroller, context, 2.5d, 0.8d, 17.0d, 100.0d, 22.0d, 100.0d);
            } catch (Exception e) {
                Logger.error(TAG, "setSpringEffect e: " + e.getMessage());
                return false;
            }
        }

        return ret;
    }

    /**
     * Both methods are looked up in one try block, so a missing second method reports failure even
     * though the first was already stored.
     */
    private static boolean initOverScrollerMethods() {
        Class over_scroller_clz;
        boolean methodInited = true;
        try {
            over_scroller_clz = Class.forName("android.widget.OverScroller");
            setSpringEffectMethod = over_scroller_clz.getMethod("setSpringEffect", Context.class, boolean.class);
            springEffectParamMethod = over_scroller_clz.getMethod("setSpringEffectParam", Context.class, double.class,
                    double.class, double.class, double.class, double.class, double.class);
        } catch (Exception e) {
            Logger.error(TAG, "initMethod fail e: " + e);
            e.printStackTrace();
            methodInited = false;
        }
        return methodInited;
    }
}
