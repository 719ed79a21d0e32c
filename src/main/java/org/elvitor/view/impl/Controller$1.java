/*
 * Declares an empty package-private class with no fields or methods.
 */
package org.elvitor.view.impl;

class Controller$1 {}
