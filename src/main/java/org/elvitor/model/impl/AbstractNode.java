package org.elvitor.model.impl;

/**
 * Realisation of the tree / list of the nodes.
 * <p>
 * In order to iterate over the nodes, a pool of stacks
 * is being used for now.
 */
abstract class AbstractNode {

}
