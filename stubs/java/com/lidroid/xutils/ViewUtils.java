// Stand-in for xUtils 2's ViewUtils, written for this project (not the real library).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds views to annotated members by reflection. Only the members declared by the handler's own
 * class are scanned (not its superclasses); private ones are made accessible. A view that is not
 * found is skipped, and a field that cannot take the view is logged and left as it was.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /** Binds the activity's @ViewInject fields and @OnClick methods to views of its content. */
    public static void inject(Activity activity) {
        injectObject(activity, activity, null);
    }

    /** Binds the handler's @ViewInject fields and @OnClick methods to views under root. */
    public static void inject(Object handler, View root) {
        injectObject(handler, null, root);
    }

    private static void injectObject(Object handler, Activity activity, View root) {
        Class<?> type = handler.getClass();
        for (Field field : type.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = findView(activity, root, inject.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (Exception e) {
                LogUtils.e("ViewInject failed for " + type.getName() + "." + field.getName() + ": " + e);
            }
        }
        for (final Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new ClickHandler(handler, method);
            for (int id : onClick.value()) {
                View view = findView(activity, root, id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    private static View findView(Activity activity, View root, int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    /** Calls the annotated method with the clicked view. */
    private static class ClickHandler implements View.OnClickListener {

        private final Object handler;
        private final Method method;

        ClickHandler(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(handler, v);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
