// Stand-in for Firebase's user-agent publisher factory: only the members that the project's files call.
package com.google.firebase.e;

import com.google.firebase.components.b.Factory;

public final class c {
  private c() {}

  public static Factory<g> a() {
    return b::create;
  }
}
