/*
 * Declares a class with no fields or methods, so its instances carry only their type.
 */
package com.dallavan.zily.zily.event;

public class EmptyMarker {
}
