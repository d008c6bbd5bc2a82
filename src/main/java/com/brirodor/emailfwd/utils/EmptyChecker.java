package com.brirodor.emailfwd.utils;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Deque;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;

public class EmptyChecker {
    /**
     * Null, empty strings, empty containers and zero-length arrays count as empty; any other
     * object is non-empty.
     */
    public static boolean isEmpty2(Object obj) {
        if (obj == null) return true;

        if (obj instanceof String) {
            return ((String) obj).isEmpty();
        }

        // 集合/Map/迭代器等容器
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Set) {
            return ((Set<?>) obj).isEmpty();
        }
        // Only maps extending AbstractMap are recognised; another Map implementation falls through
        // to non-empty.
        if (obj instanceof AbstractMap) {   // 包含 HashMap/ConcurrentHashMap
            return ((AbstractMap<?, ?>) obj).isEmpty();
        }
        // Iterators and enumerations are judged by hasNext/hasMoreElements, which does not consume
        // an element.
        if (obj instanceof Iterator) {
            return !((Iterator<?>) obj).hasNext();
        }
        if (obj instanceof Enumeration) {
            return !((Enumeration<?>) obj).hasMoreElements();
        }
        if (obj instanceof Deque) {
            return ((Deque<?>) obj).isEmpty();
        }
        if (obj instanceof Queue) {
            return ((Queue<?>) obj).isEmpty();
        }

        // Object[] covers every reference-type array; primitive arrays need their own checks.
        if (obj instanceof Object[]) return ((Object[]) obj).length == 0;
        if (obj instanceof int[])    return ((int[]) obj).length == 0;
        if (obj instanceof long[])   return ((long[]) obj).length == 0;
        if (obj instanceof float[])  return ((float[]) obj).length == 0;
        if (obj instanceof double[]) return ((double[]) obj).length == 0;
        if (obj instanceof char[])   return ((char[]) obj).length == 0;
        if (obj instanceof boolean[])return ((boolean[]) obj).length == 0;
        if (obj instanceof byte[])   return ((byte[]) obj).length == 0;
        if (obj instanceof short[])  return ((short[]) obj).length == 0;
        return false; // 其他对象视为非空
    }
}
