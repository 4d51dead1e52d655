// Stand-in for Firebase's user-agent publisher interface: only the members that the project's files call.
package com.google.firebase.e;

public interface g {
  String a();
}
