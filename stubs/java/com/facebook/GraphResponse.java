// A plain stand-in for the Facebook SDK's GraphResponse, which cannot run here:
// the answer of a Graph request, whose data GraphRequest hands over as a JSONObject.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
