/*
 * Single-method callback interfaces taking one or two typed arguments.
 */
package com.gallevia.uilibrary.base;

public interface Callbacks {

    interface OneArgCallback<W>{
        void accept(W t);
    }

    interface TwoArgCallback<W,T>{
        void accept(W w,T t);
    }
}
