/*
 * Minimal IData used only to read className from a JSON object before the real parse.
 */
package com.lenovo.legc.protocolv3;

class DataImpl implements IData {
    private String className;

    @Override
    public Number getSortId() {
        return null;
    }

    @Override
    public String getClassName() {
        return this.className;
    }
}
