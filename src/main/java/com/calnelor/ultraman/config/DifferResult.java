/*
 * Outcome of a diff: whether the two sides matched, plus the raw diff object.
 */
package com.calnelor.ultraman.config;

public class DifferResult {
    private boolean isSame;
    private Object result;

    public DifferResult(boolean isSame, Object result) {
        this.isSame = isSame;
        this.result = result;
    }

    public boolean isSame() {
        return isSame;
    }

    public Object getResult() {
        return result;
    }
}
