/*
 * Empty class with no members.
 */
package com.galdaria.epson.common;

public class Commons {
}
