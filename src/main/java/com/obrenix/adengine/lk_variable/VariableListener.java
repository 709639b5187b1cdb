package com.obrenix.adengine.lk_variable;

/** Told when a named variable of the store changes. */
public interface VariableListener {
    void onVariableChanged(String name, String newValue);
}
