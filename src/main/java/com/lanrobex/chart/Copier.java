/*
 * Copies an object by making a bare instance of its exact class through any declared constructor
 * that accepts default arguments. It then copies each non-static field declared on that class and
 * on every superclass below Object. Field values are assigned as they stand, so the copy shares
 * referenced objects and arrays with the source.
 */
package com.lanrobex.chart;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Makes a field-by-field copy of an object of the same class. */
public final class Copier {

    private Copier() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T copy(T source) {
        if (source == null) {
            return null;
        }
        try {
            // Whatever the constructor set is overwritten below, since every instance field takes
            // the source's value.
            T copy = (T) newInstance(source.getClass());
            for (Class<?> c = source.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, field.get(source));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + source.getClass().getName(), e);
        }
    }

    /** An instance made by the first constructor that accepts zeros, false and nulls. */
    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        ReflectiveOperationException failure = new NoSuchMethodException(type.getName());
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                // A one-element array of a primitive type holds that type's zero, such as 0 for
                // int or false for boolean.
                args[i] = params[i].isPrimitive() ? Array.get(Array.newInstance(params[i], 1), 0) : null;
            }
            try {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            } catch (ReflectiveOperationException e) {
                failure = e;
            } catch (RuntimeException e) {
                // Wrapping a constructor's runtime exception lets the loop try the next
                // constructor. The last failure is thrown if none succeeds.
                failure = new ReflectiveOperationException(e);
            }
        }
        throw failure;
    }
}
