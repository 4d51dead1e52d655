// Stand-in for Firebase's component container: only the members that the project's files call.
package com.google.firebase.components;

import java.util.Set;

public interface e {
  /** Returns all instances registered for the given class. */
  <T> Set<T> b(Class<T> type);
}
