/*
 * Declares an empty annotation type. With no @Retention it gets the default class-file retention.
 */
package com.just.epractice.widget;

public @interface ViewMarker {

}
