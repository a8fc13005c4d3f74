/*
 * Common serializable type for protocol objects; getClassName names the concrete class to rebuild.
 */
package com.lenovo.legc.protocolv3;

import java.io.Serializable;

public interface IData extends Serializable {
    public Number getSortId();

    public String getClassName();
}
