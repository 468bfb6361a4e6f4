/*
 * Declares an empty package-private class with no members.
 */
package com.just.epractice.widget;

class EmptyMarker {
}
