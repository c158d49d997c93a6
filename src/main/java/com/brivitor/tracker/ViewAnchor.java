package com.brivitor.tracker;

/** How a view stands to the measured views of a pass. */
public enum ViewAnchor {
    /** An ancestor of a measured view: its children are walked. */
    PARENT_VIEW,
    /** Drawn beneath the branch that holds a measured view: left out. */
    UNDERLYING_VIEW
}
