// Stand-in for Firebase's component dependency: only the members that the project's files call.
package com.google.firebase.components;

public final class n {
  private final Class<?> type;
  private final boolean set;

  private n(Class<?> type, boolean set) {
    this.type = type;
    this.set = set;
  }

  /** A dependency on the set of all instances of the given class. */
  public static n c(Class<?> type) {
    return new n(type, true);
  }
}
