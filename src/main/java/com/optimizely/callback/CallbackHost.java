package com.optimizely.callback;

/**
 * Holds callback interfaces.
 * @param <T> the parameter type
 */
public class CallbackHost<T> {
    /**
     * A callback with two parameters.
     */
    public interface Callback2<T> {
        /**
         * Nested interfaces are static, so this T is separate from the host's T.
         */
        public void accept(String t1, T t2);
    }
}
