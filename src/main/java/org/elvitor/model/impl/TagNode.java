/*
 * Holds one tag of the body: its name, its options, which also carry the opening or closing flag,
 * and a link to the enclosing tag that the writing cursor sets.
 */
package org.elvitor.model.impl;

import org.elvitor.model.TagOptions;

class TagNode extends AbstractNode {
    private TagOptions myTagOptions = null;
    private String myTag;
    /**
     * Null for top-level tags; for a closing tag it names the element around the closed one.
     */
    private TagNode myParentNode = null;

    TagNode(String tag) {
        myTag = tag;
        myTagOptions = new TagOptions();
    }

    TagNode(String tag, TagOptions options) {
        myTag = tag;
        myTagOptions = options;
    }

    boolean isOpeningTag() {
        return myTagOptions.isOpeningTag();
    }

    String tagName() {
        return myTag;
    }

    TagOptions tagOptions() {
        return myTagOptions;
    }

    TagNode getParentNode() {
        return myParentNode;
    }

    void setParentNode(TagNode node) {
        myParentNode = node;
    }
}
