/*
 * Finds a method by name, and optionally by exact parameter types, starting at the given class and
 * moving up through its superclasses; it returns the first match or null. For a class, each level
 * searches its declared methods of any visibility plus the non-abstract methods of the interfaces
 * it implements directly. For an interface, getMethods is used.
 */
package com.taobao.trip.home.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class ReflectionUtils {

    /**
     * A null paramTypes matches any signature, so the first method found with the name wins.
     * Calling with no types passes an empty array, which matches only methods with no parameters.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
        Class searchType = clazz;

        while(searchType != null) {
            Method[] methods = searchType.isInterface()?searchType.getMethods(): getAllDeclaredMethods(searchType);
            int i = 0;

            for(int n = methods.length; i < n; ++i) {
                Method method = methods[i];
                if(name.equals(method.getName()) && (paramTypes == null || Arrays.equals(paramTypes, method.getParameterTypes()))) {
                    return method;
                }
            }

            // For an interface, getSuperclass returns null, so only one level is searched.
            searchType = searchType.getSuperclass();
        }

        return null;
    }

    private static Method[] getAllDeclaredMethods(Class<?> leafClass) {
        Method[] localMethods = leafClass.getDeclaredMethods();
        // Declared methods come before the interface methods in the result, so on a duplicate
        // match the class's own method wins.
        List<Method> defaultMethods = getInterfaceDefaultMethods(leafClass);
        if (defaultMethods != null) {
            Method[] result = new Method[localMethods.length + defaultMethods.size()];
            System.arraycopy(localMethods, 0, result, 0, localMethods.length);
            int index = localMethods.length;

            for (Method defaultMethod : defaultMethods) {
                result[index] = defaultMethod;
                index++;
            }

            return result;
        }
        else {
            return localMethods;
        }
    }

    /**
     * Only interfaces listed directly on the given class are checked. null is returned when none
     * has a non-abstract method, which lets the caller skip copying the array.
     */
    private static List<Method> getInterfaceDefaultMethods(Class<?> leaf) {
        List<Method> result = null;
        Class<?>[] ifcs = leaf.getInterfaces();

        for (Class<?> ifc : ifcs) {
            for (Method ifcMethod : ifc.getMethods()) {
                if (!Modifier.isAbstract(ifcMethod.getModifiers())) {
                    if (result == null) {
                        result = new LinkedList();
                    }

                    result.add(ifcMethod);
                }
            }
        }

        return result;
    }

}
