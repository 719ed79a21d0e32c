package org.elvitor.view.layout;

/**
 * Holds no members.
 */
class Row$1 {}
