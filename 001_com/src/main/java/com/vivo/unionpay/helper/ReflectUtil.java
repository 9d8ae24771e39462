package com.vivo.unionpay.helper;

import java.lang.reflect.Field;

public class ReflectUtil{

    /**
     * Description :获取 静态变量 值
     *
     * @param className (全类名，右键copy全名)如：vivo.app.account.AccountConstants
     * @param fieldName 反射的变量名
     */
    public static Object getStaticField(String className, String fieldName) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Class<?> clz = Class.forName(className);
        // getField finds public fields only, including inherited ones; for a static field the
        // argument to get is ignored.
        Field field = clz.getField(fieldName);
        return field.get(clz);
    }

}
