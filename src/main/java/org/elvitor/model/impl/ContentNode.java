package org.elvitor.model.impl;

/**
 * Class representation of the 'not tag' node.
 * It can be stored only between tags on some level of tree.
 */
class ContentNode extends AbstractNode {
	/**
	 * Content is expected to be non-null, since length and iteration call into it directly.
	 */
	ContentNode(Content content) {
		myContent = content;
	}

	Content getContent() {
		return myContent;
	}

	private Content myContent = null;
}
