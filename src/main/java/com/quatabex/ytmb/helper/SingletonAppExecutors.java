/*
 * Holds one process-wide AppExecutors, which getInstance creates lazily with double-checked
 * locking. The constructor is private, so getInstance is the only way to obtain it.
 */
package com.quatabex.ytmb.helper;

import com.quatabex.ytmb.db.AppExecutors;

public class SingletonAppExecutors extends AppExecutors {
    public static SingletonAppExecutors instance;


    private SingletonAppExecutors() {

    }
    public static SingletonAppExecutors getInstance() {
        if (instance == null) {
            synchronized (SingletonAppExecutors.class) {
                if (instance == null) {
                    instance = new SingletonAppExecutors();
                }
            }
        }
        return instance;
    }
}
