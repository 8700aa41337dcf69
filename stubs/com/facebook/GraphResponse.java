// Stand-in for the Facebook SDK's com.facebook.GraphResponse (the app only receives it).
package com.facebook;

public class GraphResponse {
}
