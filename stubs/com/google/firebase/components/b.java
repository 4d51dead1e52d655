// Stand-in for Firebase's component: only the members that the project's files call, plus a way
// to run the factory from a container.
package com.google.firebase.components;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class b<T> {
  /** Creates the component's instance from a container. */
  public interface Factory<T> {
    T a(e container);
  }

  /** Collects the dependencies and the factory, then builds the component. */
  public static final class Builder<T> {
    private final Class<T> type;
    private final Set<n> dependencies = new LinkedHashSet<>();
    private Factory<T> factory;

    private Builder(Class<T> type) {
      this.type = type;
    }

    public Builder<T> a(n dependency) {
      dependencies.add(dependency);
      return this;
    }

    public Builder<T> a(Factory<T> factory) {
      this.factory = factory;
      return this;
    }

    public b<T> c() {
      return new b<>(type, dependencies, factory);
    }
  }

  private final Class<T> type;
  private final Set<n> dependencies;
  private final Factory<T> factory;

  private b(Class<T> type, Set<n> dependencies, Factory<T> factory) {
    this.type = type;
    this.dependencies = Collections.unmodifiableSet(new LinkedHashSet<>(dependencies));
    this.factory = factory;
  }

  public static <T> Builder<T> a(Class<T> type) {
    return new Builder<>(type);
  }

  /** Runs the factory against the container. */
  public T a(e container) {
    return factory.a(container);
  }
}
