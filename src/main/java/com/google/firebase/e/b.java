/*
 * Builds a space-separated string from a set of e entries, each written as a() then '/' then b(),
 * once in the constructor. a() returns that string, adding the entries from the d source, joined
 * the same way, on each call when that set is not empty.
 */
package com.google.firebase.e;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class b implements g {
  private final String a;
  private final d versionSource;

  b(Set<e> versions, d versionSource) {
    // Joined once here, so later changes to the set are not reflected.
    this.a = a(versions);
    this.versionSource = versionSource;
  }

  /**
   * Passes container.b(e.class) and d.b() to the constructor.
   */
  static g create(com.google.firebase.components.e container) {
    return new b(container.b(e.class), d.b());
  }

  // Joins the entries as "first/second", separated by spaces.
  private static String a(Set<e> versions) {
    StringBuilder builder = new StringBuilder();
    Iterator<e> iterator = versions.iterator();

    while(iterator.hasNext()) {
      e version = iterator.next();
      builder.append(version.a());
      builder.append('/');
      builder.append(version.b());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }

  public static com.google.firebase.components.b<g> b() {
    return com.google.firebase.components.b.a(g.class).a(n.c(e.class)).a(c.a()).c();
  }

  @Override
  public String a() {
    // With fixed entries x/1 and y/2 and the source giving z/3, the result is "x/1 y/2 z/3".
    return this.versionSource.a().isEmpty() ? this.a : this.a + ' ' + a(this.versionSource.a());
  }
}
