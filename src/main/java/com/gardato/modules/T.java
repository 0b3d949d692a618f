/*
 * Writes debug lines to the Android log under the tag "T".
 */
package com.gardato.modules;

import android.util.Log;

public class T
{
  /** A debug line to the Android log. */
  public static void LD(String line)
  {
      Log.d("T", line);
  }
}
