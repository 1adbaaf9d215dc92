package com.elviren.app.model;

/**
 * A single static slot shared across the process. It is null until first assigned and is lost when
 * the process ends.
 */
public class CurrentFragment {

    // Name of the currently shown fragment
    public static String name;

}
