package com.brivitor.measure.library.core.registry;

import com.brivitor.measure.library.core.component.RegisteredComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComponentRegistry {
    private static final ComponentRegistry instance = new ComponentRegistry();
    // Copy on write, so a callback may remove its component while the components are notified.
    private final List<RegisteredComponent> components = new CopyOnWriteArrayList<>();

    public static ComponentRegistry getInstance() {
        return instance;
    }

    /** The registered components; a caller adds and removes its own here. */
    public List<RegisteredComponent> getComponents() {
        return components;
    }
}
