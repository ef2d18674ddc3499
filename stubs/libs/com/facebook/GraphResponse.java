// Stands in for com.facebook.GraphResponse (Facebook Login SDK, not rebuilt here): the reply to a
// GraphRequest; the app reads nothing from it.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
