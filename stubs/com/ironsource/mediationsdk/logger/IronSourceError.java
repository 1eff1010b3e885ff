// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk), only the members the app calls: loads nothing, reports no fill.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
