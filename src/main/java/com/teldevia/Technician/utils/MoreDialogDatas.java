/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.teldevia.Technician.utils;

public class MoreDialogDatas {
}
