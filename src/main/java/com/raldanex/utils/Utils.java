/*
 * Empty utility class that declares no fields or methods.
 */
package com.raldanex.utils;

public class Utils {

}
