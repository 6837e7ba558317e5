/*
 * Assigns fixed int ids 0 to 27 to binding variable names, with _all first and the rest in
 * alphabetical order. DataBinderMapperImpl's InnerBrLookup maps the same ints back to these exact
 * names, so the two tables must change together.
 */
package com.lanvedex.rangerapp;

public class BR {
  /**
   * _all takes id 0, the lowest value, and sorts ahead of every other name.
   */
  public static final int _all = 0;
  
  public static final int activity = 1;
  
  public static final int actualPass = 2;
  
  public static final int centerTitle = 3;
  
  public static final int confPass = 4;
  
  public static final int confirmPassword = 5;
  
  public static final int device = 6;
  
  public static final int email = 7;
  
  public static final int firstName = 8;
  
  public static final int fragment = 9;
  
  public static final int isLargeDataWarningVisible = 10;
  
  public static final int isLastItem = 11;
  
  public static final int lastName = 12;
  
  public static final int leftClickCallback = 13;
  
  public static final int leftIcon = 14;
  
  public static final int leftSideIsVisible = 15;
  
  public static final int leftText = 16;
  
  public static final int newPass = 17;
  
  public static final int password = 18;
  
  public static final int rightClickCallback = 19;
  
  public static final int rightIcon = 20;
  
  public static final int rightSideIsVisible = 21;
  
  public static final int rightText = 22;
  
  public static final int rightTextColor = 23;
  
  public static final int title = 24;
  
  public static final int view = 25;
  
  /**
   * viewModel and vm are separate names with separate ids, 26 and 27.
   */
  public static final int viewModel = 26;
  
  public static final int vm = 27;
}
