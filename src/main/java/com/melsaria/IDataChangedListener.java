/*
 * Callback contract with a single no-argument method, dataUpdated.
 */
package com.melsaria;

public interface IDataChangedListener {
    public void dataUpdated();
}
