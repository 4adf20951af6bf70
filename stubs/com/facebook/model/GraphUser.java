// Stand-in for the Facebook Android SDK 3 GraphUser: the "me" user of a Graph API request (id, name, asMap with "email").
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
	String getId();

	String getName();

	Map<String, Object> asMap();
}
