/*
 * isArrayType is true for List and its subtypes; Java arrays and other collections give false.
 */
package com.calnelor.ultraman.datarule.util;

import java.util.List;

public class ReflectUtil {

    /**
     * @return 是否列表类型
     */
    public static boolean isArrayType(Class<?> clazz) {
        return List.class.isAssignableFrom(clazz);
    }
}
