/*
 * Plain JUnit checks on several com.google.firebase classes, each fed literal strings or a
 * hand-built container. They cover the parsing of a "gauth|"-prefixed token string, the reading of
 * a JSON object into a map, and a publisher string built from name/version pairs. The publisher
 * test also adds a pair to a set reached through static calls, and an @After step clears that set
 * again.
 */
package com.google.firebase;

import static org.junit.Assert.*;

import com.google.firebase.e.d;
import com.google.firebase.e.e;
import com.google.firebase.e.g;
import java.io.IOException;
import java.util.*;
import org.junit.After;
import org.junit.Test;

public class FirebasePiecesTest {
  @After
  public void clearGlobalVersions() {
    // The set from d.b().a() is reached statically and outlives a test, so the "extra" pair added
    // below is cleared to keep it out of later tests.
    d.b().a().clear();
  }

  @Test
  public void gauthToken() {
    com.google.firebase.database.h.a t =
        com.google.firebase.database.h.a.a("gauth|{\"token\":\"t\",\"auth\":{\"uid\":\"u\"}}");
    assertEquals("t", t.a());
    assertEquals(Collections.singletonMap("uid", "u"), t.b());
    // Without the "gauth|" prefix the parse gives null rather than throwing; only malformed JSON
    // after the prefix throws.
    assertNull(com.google.firebase.database.h.a.a("{\"token\":\"t\"}"));
    try {
      com.google.firebase.database.h.a.a("gauth|{bad");
      fail();
    } catch (RuntimeException ex) {
      // The failure is expected as a RuntimeException whose cause is the IOException from the JSON
      // reading.
      assertTrue(ex.getCause() instanceof IOException);
    }
  }

  @Test
  public void jsonReader() throws IOException {
    Map<String, Object> m = com.google.firebase.database.h.b.a(
        "{\"o\":{\"k\":[1,2.5,\"s\",true,null]},\"f\":false,\"n\":null}");
    // Arrays.asList(1, 2.5, ...) holds an Integer and a Double, so the reader must produce exactly
    // those types; a Long 1 would not be equal.
    assertEquals(Collections.singletonMap("k", Arrays.asList(1, 2.5, "s", true, null)), m.get("o"));
    assertEquals(Boolean.FALSE, m.get("f"));
    // A JSON null is kept as a key that maps to null, not dropped.
    assertTrue(m.containsKey("n"));
    assertNull(m.get("n"));
    // A truncated object, a top-level array and non-JSON text must each throw IOException.
    for (String bad : new String[] {"{\"a\":", "[1]", "nope"}) {
      try {
        com.google.firebase.database.h.b.a(bad);
        fail(bad);
      } catch (IOException expected) {
      }
    }
  }

  @Test
  public void userAgentPublisher() {
    Set<e> versions = new LinkedHashSet<>();
    versions.add(new e("fire-core", "1.0"));
    versions.add(new e("kotlin", "1.3"));
    // This container answers only requests for the e type, returning the two pairs in insertion
    // order because the set is a LinkedHashSet.
    com.google.firebase.components.e container = new com.google.firebase.components.e() {
      @Override
      @SuppressWarnings("unchecked")
      public <T> Set<T> b(Class<T> type) {
        assertEquals(e.class, type);
        return (Set<T>) versions;
      }
    };
    g publisher = com.google.firebase.e.b.b().a(container);
    assertEquals("fire-core/1.0 kotlin/1.3", publisher.a());
    d.b().a().add(new e("extra", "2.0"));
    // The same publisher reflects a pair added after it was built, appended after the container's
    // pairs.
    assertEquals("fire-core/1.0 kotlin/1.3 extra/2.0", publisher.a());
  }
}
