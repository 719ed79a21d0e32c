/*
 * Holds the bodies of one loaded book, an identifier, and a table of contents tree. buildTOC walks
 * each body, which calls back addTOCItem with mementos; addTOCItem restores a reading cursor to
 * read a preview label and attaches the item under the current TOC node. myTOC doubles as the
 * insertion point and is moved into a per-body "Book" item and back, so it returns to the root
 * only after buildTOC finishes.
 */
package org.elvitor.model.impl;

import java.util.ArrayList;

import org.elvitor.model.IBodyModel;
import org.elvitor.model.IEventListener;
import org.elvitor.model.IModel;
import org.elvitor.model.IReadingCursor;
import org.elvitor.model.IReadingCursorMemento;
import org.elvitor.model.IWritingCursor;
import org.elvitor.model.TOCItem;
import org.elvitor.model.Tag;
import org.elvitor.model.TagOptions;

/**
 * {@link IModel} implementation.
 */
class Model implements IModel {
	private String myID = null;
	private ArrayList<BodyModel> myBodyModelList = new ArrayList<BodyModel>();

	/**
	 * Written by the title listener while addTOCItem reads a preview: 1 after an opening title or
	 * subtitle, 2 after its close.
	 */
	private int myInTitle;
	final static private int IS_IN_TITLE = 1;
	final static private int WAS_IN_TITLE = 1<<1;

	/**
	 * Maximum preview length in characters for entries not starting with a title.
	 */
	final static private int TITLE_LEN = 10;

	private TOCItem myTOC;

	Model()
	{
		myTOC = new TOCItem("TOC", null, null);
	}

	@Override
	public void setID(String id) {
		myID = id;
	}

	@Override
	public String getID() {
		return myID;
	}

	@Override
	public IBodyModel getBodyModel(int bodyModelIndex) {
		return myBodyModelList.get(bodyModelIndex);
	}

	public IWritingCursor addBodyModel() {
		BodyModel bodyModel = new BodyModel(myBodyModelList.size());
		myBodyModelList.add(bodyModel);
		return bodyModel.getWritingCursor();
	}

	@Override
	public IReadingCursor restoreCursor(IReadingCursorMemento token)
	{
		if (token == null)
			return null;

		BodyModel body = myBodyModelList.get(token.getBodyIndex());

		return ReadingCursor.restoreCursor(body, token);
	}

	@Override
	public IReadingCursorMemento fromString(String strMemento) {
		return new ReadingCursor.ReadingCursorMemento(strMemento);
	}

	public TOCItem getTOC() {
		return myTOC;
	}

	/**
	 * Requires at least one child; addItem just before provides it.
	 */
	private void startSubDir() {
		myTOC = myTOC.getChildren().get(myTOC.getChildren().size()-1);
	}

	private void endSubDir() {
		myTOC = myTOC.getParent();
	}

	private void addItem(String name, IReadingCursorMemento token) {
		TOCItem item = new TOCItem(name, token, myTOC);
		myTOC.addChild(item);
	}

	public void buildTOC() {
		// Each body gets a "Book" item, and its section entries are added beneath it before moving
		// back up.
		for (BodyModel bodyModel : myBodyModelList) {
			addItem("Book", null);
			startSubDir();
			bodyModel.buildTOC(this);
			endSubDir();
		}
	}

	public void addTOCItem(IReadingCursorMemento token) {
		IReadingCursor cursor = restoreCursor(token);
		StringBuffer strBuffer = new StringBuffer();
		// A memento at the end of the body adds no item.
		if (!cursor.hasNext()) {
			return;
		}

		IEventListener trigger = new IEventListener() {

			@Override
			public void onOpenTagEvent(IReadingCursor cursor, TagOptions options) {
				myInTitle = IS_IN_TITLE;
			}

			@Override
			public void onCloseTagEvent(IReadingCursor cursor, TagOptions options) {
				myInTitle = WAS_IN_TITLE;
			}
		};

		cursor.addListener(Tag.TITLE, trigger);
		cursor.addListener(Tag.SUBTITLE, trigger);

		myInTitle = 0;

		// The first word is read before testing the flag so an opening title at the start can fire
		// the listener.
		strBuffer.append(cursor.next());

		if (myInTitle >= IS_IN_TITLE) {
			while (cursor.hasNext() && myInTitle != WAS_IN_TITLE) {
				strBuffer.append(" ");
				strBuffer.append(cursor.next());
			}
		} else {
			// Words are joined until at least ten characters, then cut: "Once", "upon", "a" gives
			// "Once upon a" (11), cut to "Once upon " and shown as "Once upon ...".
			while (cursor.hasNext() && strBuffer.length() < TITLE_LEN) {
				strBuffer.append(" ");
				strBuffer.append(cursor.next());
			}
			if (strBuffer.length() > TITLE_LEN) {
				strBuffer.setLength(TITLE_LEN);
			}
			strBuffer.append("...");
		}
		addItem(strBuffer.toString(), token);
	}
}
