/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.jalbeza.lw.waterfall;

public class DataBindingTriggerClass {
}
