/*
 * Declares _all, the one binding field id, which DataBinderMapperImpl's name lookup uses as a key.
 */
package com.jalbeza.lw.waterfall;

public class BR {
  public static final int _all = 0;
}
