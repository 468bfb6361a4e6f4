/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.just.epractice.act;

class EmptyPlaceholder {
}
