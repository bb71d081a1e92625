package io.inject;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * Fills the fields of an activity marked with {@link InjectView} or {@link InjectResource}.
 * Call it from onCreate, after setContentView.
 */
public class Injector {

    private Injector() {
    }

    public static void inject(Activity activity) {
        for (Field field : activity.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                if (field.isAnnotationPresent(InjectView.class)) {
                    field.set(activity, activity.findViewById(field.getAnnotation(InjectView.class).value()));
                } else if (field.isAnnotationPresent(InjectResource.class)) {
                    // String resources are the only kind the activities inject.
                    field.set(activity, activity.getString(field.getAnnotation(InjectResource.class).value()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
