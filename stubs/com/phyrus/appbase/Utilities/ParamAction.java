// Replacement for com.phyrus.appbase, which no registry serves.
package com.phyrus.appbase.Utilities;

/**
 * A callback that takes one value
 */
public interface ParamAction<T> {
    void Do(T param);
}
