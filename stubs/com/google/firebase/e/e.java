// Stand-in for Firebase's library version entry: only the members that the project's files call.
package com.google.firebase.e;

public class e {
  private final String name;
  private final String version;

  public e(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public String a() {
    return name;
  }

  public String b() {
    return version;
  }
}
