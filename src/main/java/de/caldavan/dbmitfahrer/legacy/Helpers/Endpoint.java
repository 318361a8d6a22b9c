/*
 * Accumulates a relative API path by chained appends and returns it without a leading slash; e.g.
 * trainstations("v1").withParams("?x=1").build() yields "v1/data/trainstations?x=1".
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

public class Endpoint {
    private StringBuilder mEndpoint = new StringBuilder();

    public Endpoint version(String version) {
        mEndpoint.append(version);
        return this;
    }

    public Endpoint data() {
        mEndpoint.append("/data");
        return this;
    }

    public Endpoint app() {
        mEndpoint.append("/app");
        return this;
    }

    public Endpoint trainstations(String version) {
        version(version);
        data();
        mEndpoint.append("/trainstations");
        return this;
    }

    public Endpoint withParams(String params) {
        // Adds a separator only if none ends the path, and strips a leading ? from params so it is
        // not doubled.
        if(!mEndpoint.toString().endsWith("?")) {
            mEndpoint.append("?");
        }
        mEndpoint.append(params.replaceFirst("^\\?", ""));
        return this;
    }

    public String build() {
        return mEndpoint.toString().replaceFirst("^/", "");
    }
}
