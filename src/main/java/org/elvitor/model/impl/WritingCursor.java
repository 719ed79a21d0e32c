/*
 * Appends content and tag nodes to the end of a body model's element list. After each appended
 * tag, setupLinks sets the tag's parent link from the nearest earlier tag, and normalize then
 * removes an empty element that was just closed.
 */
package org.elvitor.model.impl;

import java.util.LinkedList;
import java.util.ListIterator;

import org.elvitor.model.IReadingCursorMemento;
import org.elvitor.model.IWritingCursor;
import org.elvitor.model.TagOptions;

public class WritingCursor implements IWritingCursor{
    private LinkedList<AbstractNode> myElementsList;
    private BodyModel myBodyModel;

    protected WritingCursor(BodyModel bodyModel){
        myBodyModel = bodyModel;
        myElementsList = bodyModel.getElementsList();
    }

    /**
     * Content nodes get no links and are never normalized away, so a tag pair with content between
     * them stays.
     */
    public void addContentNode(String str){
        myElementsList.add(new ContentNode(new Content(str)));
    }

    public void addTagNode(String tag){
        myElementsList.add(new TagNode(tag));
        setupLinks();
    }

    public void addTagNode(String tag, TagOptions options){
        myElementsList.add(new TagNode(tag, options));
        setupLinks();
    }

    /**
     * Links the new last tag from the nearest earlier tag. After an opening tag, a new opening tag
     * becomes its child; an opening and closing mismatch shares the earlier tag's parent; two
     * closings go up one more level. For <a><b></b></a> this gives b→a, </b>→a and </a>→null.
     */
    private void setupLinks(){
        // The single first element gets no link; returning here also keeps normalize from reading
        // two elements of a one-element list.
        if(myElementsList.size() < 2)
            return;
        AbstractNode pre;
        ListIterator<AbstractNode> iter = myElementsList.listIterator(myElementsList.size());
        // The cast holds because both callers have just appended a TagNode.
        TagNode lastNode = (TagNode) iter.previous();
        while(iter.hasPrevious()){
            pre= iter.previous();
            if(!(pre instanceof TagNode))
                continue;
            TagNode preNode = (TagNode) pre;
            if(preNode.isOpeningTag() && lastNode.isOpeningTag()){
                lastNode.setParentNode(preNode);
            }
            else if(preNode.isOpeningTag() != lastNode.isOpeningTag()){
                lastNode.setParentNode(preNode.getParentNode());
            } else if(!preNode.isOpeningTag() && !lastNode.isOpeningTag()){
                // After the closing tag of a top-level element there is no level higher.
                TagNode parent = preNode.getParentNode();
                lastNode.setParentNode(parent == null ? null : parent.getParentNode());
            }
            break;
        }
        normalize();
    }

    private void normalize(){
        ListIterator<AbstractNode> iter = myElementsList.listIterator(myElementsList.size());
        AbstractNode node1 = iter.previous();
        AbstractNode node2 = iter.previous();
        if(!(node1 instanceof TagNode) || !(node2 instanceof  TagNode))
            return;
        TagNode tagNode1 = (TagNode) node1;
        TagNode tagNode2 = (TagNode) node2;
        // drop an empty opening/closing pair of the same tag
        if(tagNode2.tagName().equals(tagNode1.tagName()) && tagNode2.isOpeningTag() && !tagNode1.isOpeningTag()){
            // For example, <i></i> added back to back leaves no trace in the list.
            myElementsList.removeLast();
            myElementsList.removeLast();
        }
    }

    /**
     * Returns the memento of the body's backward reading cursor.
     */
    public IReadingCursorMemento getLastMemento(){
        return myBodyModel.getBackwardReadingCursor().getMemento();
    }
}
