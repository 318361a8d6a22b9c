// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    /**
     * This gives a FacebookException, while the SDK's getError returns a FacebookRequestError.
     */
    public FacebookException getError() {
        return error;
    }
}
