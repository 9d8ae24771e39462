/*
 * Maps annotated fields to SharedPreferences by reflection. The file name comes from ConfigEntity,
 * or from the class's simple name when there is no annotation, with the appId appended. Loading
 * overwrites only the fields whose keys are stored, so defaults survive for missing keys; save
 * writes every annotated field back. Only fields declared by the concrete class are seen, because
 * getDeclaredFields skips inherited ones.
 */
package com.vivo.analytics.core.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Settings kept in shared preferences: each field marked with {@link ConfigField} is stored under
 * its key, in the file that {@link ConfigEntity} names (per appId). Subclasses call
 * setAutoLoad(true) in their constructor, after their field defaults are set, to read the stored values.
 */
public abstract class BaseConfig {
    private static final String TAG = "BaseConfig";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ConfigEntity {
        String name();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ConfigField {
        String key();

        int flag() default 0;
    }

    private final SharedPreferences preferences;

    protected BaseConfig(Context context, String appId) {
        ConfigEntity entity = getClass().getAnnotation(ConfigEntity.class);
        String name = entity != null ? entity.name() : getClass().getSimpleName();
        // For example, the entity name cfg with appId a_b opens the file cfg_a_b, while an empty
        // or null appId opens plain cfg.
        preferences = context.getSharedPreferences(TextUtils.isEmpty(appId) ? name : name + "_" + appId,
                Context.MODE_PRIVATE);
    }

    /**
     * Passing false does nothing, so this call never resets a field that was already loaded.
     */
    public void setAutoLoad(boolean autoLoad) {
        if (!autoLoad) {
            return;
        }
        for (Field field : getClass().getDeclaredFields()) {
            ConfigField key = field.getAnnotation(ConfigField.class);
            // A missing key is skipped, so the field keeps the default the subclass already set
            // rather than the false, 0 or null fallbacks used below.
            if (key == null || !preferences.contains(key.key())) {
                continue;
            }
            try {
                // setAccessible lets private fields of the subclass be written.
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == boolean.class) {
                    field.setBoolean(this, preferences.getBoolean(key.key(), false));
                } else if (type == int.class) {
                    field.setInt(this, preferences.getInt(key.key(), 0));
                } else if (type == long.class) {
                    field.setLong(this, preferences.getLong(key.key(), 0L));
                } else {
                    // Any field type other than boolean, int or long is read as a String.
                    field.set(this, preferences.getString(key.key(), null));
                }
            } catch (Exception e) {
                // A failure on one field is logged, and the loop goes on with the next field.
                Logger.error(TAG, "load " + key.key(), e);
            }
        }
    }

    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        // Unlike loading, save writes every annotated field, including those still at their
        // defaults.
        for (Field field : getClass().getDeclaredFields()) {
            ConfigField key = field.getAnnotation(ConfigField.class);
            if (key == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                // Reading a primitive field through reflection boxes it, which is why the tests
                // below are against Boolean, Integer and Long.
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    editor.putBoolean(key.key(), (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key.key(), (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key.key(), (Long) value);
                } else {
                    // Any other value is cast to String. A null value is passed to putString,
                    // which Android treats as removing the key. A value of another type throws
                    // here and is logged.
                    editor.putString(key.key(), (String) value);
                }
            } catch (Exception e) {
                Logger.error(TAG, "save " + key.key(), e);
            }
        }
        // apply updates the in-memory values at once and writes them to disk asynchronously.
        editor.apply();
    }
}
