// Stand-in for the Facebook Android SDK 3 Response: the answer of a Graph API request (the app reads nothing from it).
package com.facebook;

public class Response {
	Response() {
	}
}
