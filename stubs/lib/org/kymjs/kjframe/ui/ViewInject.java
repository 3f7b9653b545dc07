// Stand-in for KJFrame's ViewInject: toasts through the application context, and the @BindView
// binding used by KJActivity and SupportFragment.
package org.kymjs.kjframe.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ViewInject {
    private static Context appContext;

    public static void toast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets every @BindView field of target's class and its superclasses (up to, not including, top)
     * to root.findViewById(id). A view not found leaves the field null.
     */
    public static void inject(Object target, Class<?> top, View root, View.OnClickListener click) {
        appContext = root.getContext().getApplicationContext();
        for (Class<?> c = target.getClass(); c != top && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                BindView bind = f.getAnnotation(BindView.class);
                if (bind == null) continue;
                View view = root.findViewById(bind.id());
                f.setAccessible(true);
                try {
                    f.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                if (view != null && bind.click()) view.setOnClickListener(click);
            }
        }
    }
}
