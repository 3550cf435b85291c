package com.obvizo.recyclerindicator;

/**
 * Base type of the UI parameters an indicator builds for its cells (fonts, colours, margins...).
 * Each cell family extends it with its own values.
 */
public class BaseUIParameters {
}
