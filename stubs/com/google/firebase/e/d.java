// Stand-in for Firebase's global library version registrar: only the members that the project's files call.
package com.google.firebase.e;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class d {
  private static final d INSTANCE = new d();

  private final Set<e> versions = new CopyOnWriteArraySet<>();

  d() {}

  public static d b() {
    return INSTANCE;
  }

  /** The live set: entries added later show up on the next read. */
  public Set<e> a() {
    return versions;
  }
}
